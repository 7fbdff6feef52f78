package com.velrovex.platform.uikit.imagePicker.camera;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velrovex.base.ui.CECBaseActivity;
import com.velrovex.base.util.BitmapCompressUtil;
import com.velrovex.base.util.Md5Utils;
import com.velrovex.base.util.StatusBarUtil;
import com.velrovex.base.util.ToastUtils;

import app.resources.ColorRes;
import app.resources.LayoutRes;
import app.resources.StringRes;
import app.resources.ViewIds;
import app.bootstrap.ModuleRegistry;
import app.core.CameraPreview;
import app.cache.ObjectCacheUtil;
import app.cache.TaggedMap;
import listener.ViewClickListener;
import app.log.Logger;
import app.permission.PermissionCallback;
import app.permission.PermissionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 相机选择
 *
 */
@Route(path = "/uiKit/cameraPicker")
public class CECCameraPickerActivity extends CECBaseActivity {

    /**
     * Not used for capture here, which always yields one image. It is only forwarded to the album
     * picker.
     */
    public int imageCount = 1;

    /**
     * 最大宽度
     */
    public int maxWidth = 1080;

    /**
     * maxWidth, maxHeight and quality bound the saved image through
     * BitmapCompressUtil.compressBytes. They are separate from the fixed 1080x1920 preview size.
     */
    public int maxHeight = 1920;

    /**
     * 质量
     */
    public float quality = 1.0f;

    /**
     * 格式, 默认 png
     */
    public String imageFileType = "png";
    /**
     * 模块名称
     */
    public String moduleName;
    /**
     * 标题
     */
    public String title = "";
    /**
     * 相机预览类
     */
    public CameraPreview cameraManager;

    /**
     * Guards capture so that only one takePicture runs at a time. It is set true in onResume when
     * a camera exists and after a picture is handled, and set false as soon as takePicture is
     * called.
     */
    public boolean isPreviewReady = false;

    public SurfaceView previewView;
    public AppCompatImageView backButton;
    public AppCompatTextView titleView;
    public AppCompatTextView albumButton;
    public AppCompatTextView captureButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        startActivityByPath("CustomCamera");

        setContentView(LayoutRes.activityCameraPicker);
        StatusBarUtil.setStatusBarDarkMode(this, false, false, getResources().getColor(ColorRes.cameraStatusBar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        readArguments();
        bindViews();
        setListeners();

        // Storage is requested only after camera permission is granted. The preview is created
        // only when both are granted, so cameraManager stays null otherwise and the lifecycle
        // methods skip it.
        PermissionUtils.requestCamera(new PermissionCallback() {
            @Override
            public void onGranted() {
                PermissionUtils.requestStorage(new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        previewView.setVisibility(View.VISIBLE);
                        cameraManager = new CameraPreview(CECCameraPickerActivity.this, previewView, 1080, 1920);
                        cameraManager.startPreview();
                    }

                    @Override
                    public void onDenied(String permission) {
                        ToastUtils.showShortToast(getString(StringRes.permissionDenied));
                        finish();
                    }

                    @Override
                    public void onRequestFailed(String permission) {
                        ToastUtils.showShortToast(getString(StringRes.permissionDenied));
                        finish();
                    }
                });
            }

            @Override
            public void onDenied(String permission) {
                ToastUtils.showShortToast(getString(StringRes.permissionDenied));
                finish();
            }

            @Override
            public void onRequestFailed(String permission) {
                ToastUtils.showShortToast(getString(StringRes.permissionDenied));
                finish();
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 相册选择返回
        if (resultCode == Activity.RESULT_OK && requestCode == 4097) {
            // Without moduleName, the picker's result intent is passed through unchanged. With a
            // module name, only RESULT_OK is set and no data is attached.
            if (TextUtils.isEmpty(moduleName) && data != null) {
                setResult(Activity.RESULT_OK, data);
            } else {
                setResult(Activity.RESULT_OK);
            }
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cameraManager != null) {
            cameraManager.releaseCamera();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (cameraManager != null) {
            cameraManager.stopPreview();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restarting the preview also re-arms capture. Before the camera exists after the
        // permission grant, nothing happens here.
        if (cameraManager != null) {
            cameraManager.startPreview();
            isPreviewReady = true;
        }
    }

    public final void bindViews() {
        previewView = findViewById(ViewIds.viewIdLowerD);
        backButton = findViewById(ViewIds.viewIdLowerC);
        titleView = findViewById(ViewIds.viewIdLowerE);
        albumButton = findViewById(ViewIds.viewIdLowerB);
        captureButton = findViewById(ViewIds.viewIdLowerA);
    }

    public final void readArguments() {
        // Query parameters take precedence over intent extras. Each value is applied only when it
        // has the expected type. For example, "maxWidth" given as the String "720" is ignored and
        // 1080 is kept.
        Map<String, Object> queryParams = getQueryParams();
        if (queryParams != null) {
            Object countObj = queryParams.get("imageCount");
            if (countObj instanceof Number) {
                imageCount = ((Number) countObj).intValue();
            }

            Object maxWidthObj = queryParams.get("maxWidth");
            if (maxWidthObj instanceof Number) {
                maxWidth = ((Number) (maxWidthObj)).intValue();
            }

            Object maxHeightObj = queryParams.get("maxHeight");
            if (maxHeightObj instanceof Number) {
                maxHeight = ((Number) maxHeightObj).intValue();
            }

            Object qualityObj = queryParams.get("quality");
            if (qualityObj instanceof Number) {
                quality = ((Number) qualityObj).floatValue();
            }

            Object imageFileTypeObj = queryParams.get("imageFileType");
            if (imageFileTypeObj instanceof String) {
                imageFileType = imageFileTypeObj.toString();
            }

            Object moduleNameObj = queryParams.get("moduleName");
            if (moduleNameObj instanceof String) {
                moduleName = moduleNameObj.toString();
            }

            Object titleObj = queryParams.get("title");
            if (titleObj instanceof String) {
                title = titleObj.toString();
            }
        } else {
            Intent intent = getIntent();
            if (intent != null) {
                // Numeric extras keep their current defaults when absent. String extras become
                // null when absent, and a null imageFileType is reset to "png" below.
                imageCount = intent.getIntExtra("imageCount", imageCount);
                maxWidth = intent.getIntExtra("maxWidth", maxWidth);
                maxHeight = intent.getIntExtra("maxHeight", maxHeight);
                quality = intent.getFloatExtra("quality", quality);
                imageFileType = intent.getStringExtra("imageFileType");
                moduleName = intent.getStringExtra("moduleName");
                title = intent.getStringExtra("title");
            }
        }

        // 文件类型,默认png
        if (TextUtils.isEmpty(imageFileType)) {
            imageFileType = "png";
        }
    }

    public final void setListeners() {
        titleView.setText(title);
        // 返回
        backButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                finish();
            }
        });
        // 相册
        albumButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // The album picker gets the same size, quality, format, module and count options,
                // so its output matches what this screen would produce.
                ModuleRegistry.getInstance()
                        .getModule("/uiKit/imagePicker")
                        .withInt("maxWidth", maxWidth)
                        .withInt("maxHeight", maxHeight)
                        .withFloat("quality", quality)
                        .withString("imageFileType", imageFileType)
                        .withString("moduleName", moduleName)
                        .withInt("imageCount", imageCount)
                        .navigateForResult(CECCameraPickerActivity.this, 4097);
            }
        });
        // 拍照
        captureButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // Capture is ignored until a camera is open and isPreviewReady is true, which
                // prevents a second tap from starting another capture before pictureCallback runs.
                if (cameraManager != null && cameraManager.getCamera() != null && isPreviewReady) {
                    try {
                        Camera camera = cameraManager.getCamera();
                        camera.takePicture(null, null, pictureCallback);
                        isPreviewReady = false;
                    } catch (Exception e) {
                        Logger.error(e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Runs with the JPEG bytes from takePicture and turns them into one saved file and a
     * one-element URL list.
     */
    public Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            String dirPath;
            String fileName;

            ArrayList<String> fetchImageUrls;

            // When getExternalFilesDir returns null, the method exits without setting a result or
            // finishing, and isPreviewReady stays false.
            File dirFile = getExternalFilesDir("imagePicker");
            if (dirFile == null) {
                return;
            }
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            dirPath = dirFile.getAbsolutePath();
            // Example: with imageFileType "jpg", the name is the MD5 of title, an underscore, the
            // current milliseconds and ".jpg". The timestamp keeps repeated captures with the same
            // title from overwriting each other.
            fileName = Md5Utils.stringMd5(title) + "_" + System.currentTimeMillis() + "." + imageFileType;
            // Passing the display orientation lets the compressor rotate the image to match what
            // the preview showed.
            String compressedImagePath = BitmapCompressUtil.compressBytes(data, dirPath + File.separator + fileName,
                    imageFileType, maxWidth, maxHeight, quality, cameraManager.getDisplayOrientation());

            // An empty path means compression or writing failed. The screen closes with a toast
            // and no result set, so the caller sees the activity's default cancelled result.
            if (TextUtils.isEmpty(compressedImagePath)) {
                ToastUtils.showShortToast(getString(StringRes.imageSaveFailed));
                finish();
                return;
            }
            fetchImageUrls = new ArrayList<>();
            fetchImageUrls.add("file://" + compressedImagePath);

            // The branch mirrors onActivityResult. Without moduleName, the URLs travel in the
            // result intent under "fetchImageUrls". With moduleName, they go into an
            // ObjectCacheUtil tagged map under "imageUrls". Both use type 0.
            if (TextUtils.isEmpty(moduleName)) {
                Intent intent = new Intent();
                intent.putStringArrayListExtra("fetchImageUrls", fetchImageUrls);
                intent.putExtra("moduleName", moduleName);
                intent.putExtra("type", 0);
                setResult(Activity.RESULT_OK, intent);
            } else {
                Map<String, Object> params = new HashMap<>();
                params.put("imageUrls", fetchImageUrls);
                params.put("moduleName", moduleName);
                params.put("type", 0);
                ObjectCacheUtil.enqueueTaggedMap(new TaggedMap("fetchImageUrls", params));
            }


            finish();
            isPreviewReady = true;
        }
    };

}
