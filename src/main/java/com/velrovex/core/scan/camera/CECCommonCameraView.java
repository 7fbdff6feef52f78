/*
 * Runs an android.hardware.Camera preview inside a SurfaceView for a scan screen. Once the surface
 * exists, openCamera opens the camera chosen by cameraId and binds it to the holder. startPreview
 * then picks preview and picture sizes, focus mode and display rotation before starting the
 * preview. Preview frames go to an OnPreviewFrameListener, and the chosen sizes go to
 * OnCameraSizeListener, which gets null when opening fails. The flash, exposure, zoom and capture
 * calls work on the live camera and do nothing or return false while camera is null;
 * surfaceDestroyed frees the camera, the focus timer and the shutter tone.
 */
package com.velrovex.core.scan.camera;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.camera.CameraSizeSelector;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("deprecation")
public class CECCommonCameraView extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback{

    /**
     * Set by casting the constructor's context, so constructing with a non-Activity context throws
     * ClassCastException; used to read the display rotation.
     */
    public Activity activity;
    public int screenWidth;
    public int screenHeight;
    //拍照比例
    public int cameraMode;

    public interface OnPreviewFrameListener {
        void onPreviewFrame(byte[] imgData);
    }

    public final String TAG = "CommonCameraView";

    /**
     * Indexed by setFlashMode: 0 auto, 1 on, 2 off, 3 torch; any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    public String[] FLASH_MODE = {
            Camera.Parameters.FLASH_MODE_AUTO,
            Camera.Parameters.FLASH_MODE_ON,
            Camera.Parameters.FLASH_MODE_OFF,
            Camera.Parameters.FLASH_MODE_TORCH
    };

    /**
     * When true, setTakePicture passes shutterCallback so the tone plays at capture; when false,
     * no shutter callback is given.
     */
    public boolean shutterEnabled = false;

    /**
     * Applied by startPreview only when nonzero, after the other parameters have been set on the
     * camera.
     */
    public int initExposureCompensationLevel = 0;

    public SurfaceHolder surfaceHolder;

    public Camera camera;
    /**
     * Overwritten by setExposureCompensationLevel and setSeekNumber with fresh camera parameters;
     * startPreview works on a local copy instead.
     */
    public Camera.Parameters parameters;
    public int cameraId = 0;

    /**
     * Set true only when FOCUS_MODE_AUTO is used; nothing shown resets it, so it stays true for
     * later startPreview calls on this object.
     */
    public boolean autoFocusEnabled = false;

    /**
     * Cancelled and nulled in surfaceDestroyed; startPreview creates a new Timer when it finds
     * null.
     */
    public Timer autoFocusTimer = new Timer();

    /**
     * The periodic focus task currently scheduled; it is cancelled before a new one is scheduled
     * and in releaseCamera, so tasks do not pile up.
     */
    private TimerTask autoFocusTask;

    public OnPreviewFrameListener previewFrameListener;
    //监听相机实际选定的预览尺寸和照片尺寸
    public OnCameraSizeListener cameraSizeListener;

    public interface OnCameraSizeListener {
        /**
         * @param picSizes previewWidth,previewHeight,pictureWidth,pictureHeight; null if the camera could not be opened
         */
        void onSizesSelected(int[] picSizes);
    }

    public boolean active = true;

    //实际选定的预览尺寸
    public int previewWidth;
    /**
     * Stays at its previous value, 0 at first, when the selector returns no preview candidates.
     */
    public int previewHeight;
    //getSupportedPictureSizes集合中可选择的照片尺寸
    public Camera.Size fullPictureSize;//全屏
    /**
     * These three fields are not cleared between startPreview calls, so the band search for more
     * than three candidates keeps picks from an earlier call.
     */
    public Camera.Size mediumPictureSize;//半屏
    public Camera.Size smallPictureSize;//四分之一屏
    //实际选定的照片尺寸
    public int pictureWidth;
    public int pictureHeight;

    /**
     * Created on the first shutter event and released in surfaceDestroyed.
     */
    private ToneGenerator shutterTone;

    public Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
        @Override
        public void onShutter() {
            if (shutterTone == null) {
                shutterTone = new ToneGenerator(AudioManager.STREAM_SYSTEM, ToneGenerator.MAX_VOLUME);
            }
            shutterTone.startTone(24);
        }
    };

    /**
     * Registers this view as holder callback, so the camera opens only once surfaceCreated fires,
     * not in the constructor.
     */
    public CECCommonCameraView(Context context, int width, int height, int mode, int cameraType) {
        super(context);
        activity = (Activity) context;
        screenWidth = width;
        screenHeight = height;
        //设置拍照比例
        cameraMode = mode;

        cameraId = cameraType;

        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setKeepScreenOn(true);
    }

    /**
     * Holds the last result of getPreviewRotateDegree, set in startPreview.
     */
    public int displayOrientation = 0;

    public int getDisplayOrientation() {
        return displayOrientation;
    }

    /**
     * Combines display rotation and sensor orientation into the degrees for setDisplayOrientation.
     * Back camera, sensor 90 and display 90 gives (90-90+360)%360 = 0. Front camera, sensor 270
     * and display 0 gives (270+0)%360 = 270, then (360-270)%360 = 90, which offsets the mirrored
     * front image.
     */
    private int getPreviewRotateDegree() {
        int resultDegrees = 0;
        // Returns a Surface.ROTATION_* constant; a value outside the four cases leaves
        // resultDegrees at 0.
        int rotateTemp = activity.getWindowManager().getDefaultDisplay().getOrientation();
        switch (rotateTemp) {
            case Surface.ROTATION_0: {
                resultDegrees = 0;
                break;
            }
            case Surface.ROTATION_90: {
                resultDegrees = 90;
                break;
            }
            case Surface.ROTATION_180: {
                resultDegrees = 180;
                break;
            }
            case Surface.ROTATION_270: {
                resultDegrees = 270;
                break;
            }
        }

        int degrees;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);

        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            Camera.getCameraInfo(cameraId, info);
            degrees = (info.orientation + resultDegrees) % 360;
            degrees = (360 - degrees) % 360;
        } else {
            Camera.getCameraInfo(cameraId, info);
            degrees = (info.orientation - resultDegrees + 360) % 360;
        }
        return degrees;
    }

    /**
     * Returns false when there is no camera, no parameters, or no flash feature on the device;
     * otherwise it applies the mode and returns true.
     */
    public boolean setFlashMode(int index) {
        if (camera == null) return false;
        Camera.Parameters parameters = camera.getParameters();
        if (parameters == null) return false;
        Context context = getContext();
        PackageManager pm = context.getPackageManager();
        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            parameters.setFlashMode(FLASH_MODE[index]);
            camera.setParameters(parameters);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Needs a non-null camera, since getParameters is called directly. Steps: pick sizes, set
     * format and focus, set rotation, attach the frame callback, apply parameters, set exposure,
     * start the preview, report sizes, then start the focus timer.
     */
    public void startPreview() {

        Camera.Parameters parameters = camera.getParameters();

        List<Camera.Size> previewSizeList = parameters.getSupportedPreviewSizes();
        List<Camera.Size> pictureSizeList = parameters.getSupportedPictureSizes();

        //选取相机的预览尺寸
        CameraSizeSelector sizeSelector = new CameraSizeSelector();
        // The preview size list is filtered by the selector's filterPictureSizes against the
        // screen size.
        List<Camera.Size> choosePreSizeList = sizeSelector.filterPictureSizes(previewSizeList, screenWidth, screenHeight);
        if (choosePreSizeList != null && choosePreSizeList.size() > 0) {
            if (choosePreSizeList.size() > 1) {
                //从中选取比较合适的
                for (Camera.Size size : choosePreSizeList) {
                    //全屏模式
                    if (cameraMode == 111) {
                        // Takes the first candidate with height strictly between 900 and 1300. If
                        // none matches, each pass has already overwritten the fields, so the last
                        // candidate wins. Heights [480, 720, 1080] pick 1080; heights [480, 720]
                        // pick 720.
                        if (size.height > 900 && size.height < 1300) {

                            previewWidth = size.width;
                            previewHeight = size.height;

                            break;
                        }

                        previewWidth = size.width;
                        previewHeight = size.height;
                    }
                    else {//半屏模式，四分之一屏模式
                        // Same search for modes other than 111, with the band strictly between 600
                        // and 900.
                        if (size.height > 600 && size.height < 900) {

                            previewWidth = size.width;
                            previewHeight = size.height;

                            break;
                        }

                        previewWidth = size.width;
                        previewHeight = size.height;
                    }
                }
            }
            else {
                // A single candidate is used as is.
                previewWidth = choosePreSizeList.get(0).width;
                previewHeight = choosePreSizeList.get(0).height;
            }
        }

        //选取相机的照片尺寸
        List<Camera.Size> choosePicSizeList = sizeSelector.filterPreviewSizes(pictureSizeList, screenWidth, screenHeight);
        // Without picture candidates, neither preview nor picture size is set, so the camera keeps
        // its default sizes.
        if (choosePicSizeList != null && choosePicSizeList.size() > 0) {

            // One candidate serves all three modes; two give full the first and medium and small
            // the second; three give one each in list order.
            if (choosePicSizeList.size() == 1) {
                fullPictureSize = choosePicSizeList.get(0);
                mediumPictureSize = choosePicSizeList.get(0);
                smallPictureSize = choosePicSizeList.get(0);
            }
            else if (choosePicSizeList.size() == 2) {
                fullPictureSize = choosePicSizeList.get(0);
                mediumPictureSize = choosePicSizeList.get(1);
                smallPictureSize = choosePicSizeList.get(1);
            }
            else if (choosePicSizeList.size() == 3) {
                fullPictureSize = choosePicSizeList.get(0);
                mediumPictureSize = choosePicSizeList.get(1);
                smallPictureSize = choosePicSizeList.get(2);
            }
            else if (choosePicSizeList.size() > 3) {
                //从中选取比较合适的
                for (Camera.Size size : choosePicSizeList) {
                    // Each band keeps its first match; the bounds are exclusive, so a height of
                    // exactly 2000 or 3000 lands in no band.
                    if (size.height > 3000 && size.height < 4000) {
                        if (fullPictureSize == null) {
                            fullPictureSize = size;
                        }
                    }
                    else if (size.height > 2000 && size.height < 3000) {
                        if (mediumPictureSize == null) {
                            mediumPictureSize = size;
                        }
                    }
                    else if (size.height > 1000 && size.height < 2000) {
                        if (smallPictureSize == null) {
                            smallPictureSize = size;
                        }
                    }
                }

                // When no full match exists, full takes the first entry and medium the second,
                // replacing any medium band match.
                if (fullPictureSize == null) {
                    fullPictureSize = choosePicSizeList.get(0);
                    mediumPictureSize = choosePicSizeList.get(1);
                }
                if (mediumPictureSize == null) {
                    // Middle fallback index: 5 candidates give (int)(6*0.5) = 3, and 4 candidates
                    // give (int)(5*0.5) = 2.
                    mediumPictureSize = choosePicSizeList.get( (int)( (choosePicSizeList.size() + 1) * 0.5) );
                }
                if (smallPictureSize == null) {
                    smallPictureSize = choosePicSizeList.get(choosePicSizeList.size() - 1);
                }
            }

            // A cameraMode other than 111, 222 or 333 leaves pictureWidth and pictureHeight at
            // their previous values, 0 at first.
            switch (cameraMode) {
                case 111://全屏
                    pictureWidth = fullPictureSize.width;
                    pictureHeight = fullPictureSize.height;
                    break;

                case 222://半屏
                    pictureWidth = mediumPictureSize.width;
                    pictureHeight = mediumPictureSize.height;
                    break;

                case 333://四分之一
                    pictureWidth = smallPictureSize.width;
                    pictureHeight = smallPictureSize.height;
                    break;
            }

            parameters.setPreviewSize(previewWidth, previewHeight);
            parameters.setPictureSize(pictureWidth, pictureHeight);
        }

        // JPEG output, so the data handed to a takePicture callback is JPEG.
        parameters.setPictureFormat(ImageFormat.JPEG);

        Log.e("previewSize", "preWidth:" + previewWidth + ",preHeight:" + previewHeight);
        Log.e("pictureSize", "pictureWidth:" + pictureWidth + ",pictureHeight:" + pictureHeight);

        List<String> focusModes = parameters.getSupportedFocusModes();

        //设置对焦模式，仅支持auto时需要定时对焦
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            // Continuous-picture focus drives itself, so no timer is needed. If neither mode is
            // supported, the focus mode stays as the camera had it.
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            autoFocusEnabled = true;
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }


        displayOrientation = getPreviewRotateDegree();

        camera.setDisplayOrientation(displayOrientation);


        // Attached before the preview starts, so onPreviewFrame gets the first frames.
        camera.setPreviewCallback(this);

        // Must come before setExposureCompensationLevel: that method reads the camera's parameters
        // again, and applying this local copy afterwards would overwrite the exposure it set.
        camera.setParameters(parameters);

        if (initExposureCompensationLevel != 0) {
            setExposureCompensationLevel(initExposureCompensationLevel);
        }

        camera.startPreview();

        if(cameraSizeListener != null) {
            cameraSizeListener.onSizesSelected(new int[]{previewWidth, previewHeight, pictureWidth, pictureHeight});
        }

        Log.e(TAG, "" + autoFocusEnabled);

        // Runs on the Timer thread right away and then every 2500 ms, cancelling and restarting
        // autofocus each time. A camera released after the null check throws RuntimeException,
        // which is caught and logged.
        if (autoFocusEnabled) {
            if (autoFocusTask != null) {
                autoFocusTask.cancel();
            }
            if (autoFocusTimer == null) {
                autoFocusTimer = new Timer();
            }
            autoFocusTimer.schedule(autoFocusTask = new TimerTask() {

                @Override
                public void run() {
                    if (camera != null) {
                        try {
                            camera.cancelAutoFocus();
                            camera.autoFocus(null);
                            Log.e("CECCommonCameraView", "对焦");
                        }
                        catch (RuntimeException e) {
                            Log.e("CECCommonCameraView", "对焦异常！");
                        }
                    }
                }
            }, 0, 2500);
        }
    }

    /**
     * Cancels the focus task before releasing, so the timer does not act on a released camera. It
     * clears the frame callback before stop and release so no frame arrives afterwards. A second
     * call does nothing.
     */
    public final void releaseCamera() {
        if (autoFocusTask != null) {
            autoFocusTask.cancel();
            autoFocusTask = null;
        }
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Only runs while the surface exists, because openCamera binds to the holder. Releasing first
     * makes a changed cameraId take effect.
     */
    public void reopenCamera() {
        //如果第一次进入页面的camera和surfaceView都没完成建立就return
        if(!isSurfaceReady) {return;}

        releaseCamera();
        openCamera();
    }

    /**
     * Opens only when no camera is held; otherwise it only reruns startPreview. On any exception
     * it releases a half-opened camera, reports null sizes to the listener and returns without
     * starting a preview.
     */
    public final void openCamera() {
        if (this.camera == null) {
            try {
                this.camera = Camera.open(cameraId);
                this.camera.setPreviewDisplay(surfaceHolder);
            }
            catch (Exception e) {
                e.printStackTrace();
                if (camera != null) {
                    camera.release();
                    camera = null;
                }

                if(cameraSizeListener != null) {
                    cameraSizeListener.onSizesSelected(null);
                }

                Log.e(TAG, "提示相机权限为打开");

                return;
            }
        }
        startPreview();
    }

    /**
     * Returns true only when the device has a flash and the mode is torch or on; auto counts as
     * false.
     */
    public boolean getFlashMode() {
        if (camera == null) return false;
        Camera.Parameters parameters = camera.getParameters();
        if (parameters == null) return false;
        Context context = getContext();
        PackageManager pm = context.getPackageManager();
        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            if (Camera.Parameters.FLASH_MODE_TORCH.equals(parameters.getFlashMode()) || Camera.Parameters.FLASH_MODE_ON.equals(parameters.getFlashMode())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (previewFrameListener != null) {
            previewFrameListener.onPreviewFrame(data);
        }
    }

    /**
     * Stored only; it takes effect at the next startPreview.
     */
    public void setInitExposureCompensationLevel(int level) {
        initExposureCompensationLevel = level;
    }

    /**
     * 设置曝光补偿
     */
    public void setExposureCompensationLevel(int level) {
        // Scales level so that uS*step is about a quarter of max, then clamps. Example with max 4,
        // min -4 and step 0.5: uStep = 8, uS = 2, and level 3 gives (int)(3*2*0.5) = 3; level 5
        // gives 5, clamped to 4.
        try {
            if (camera != null) {
                parameters = camera.getParameters();
                int value = parameters.getExposureCompensation();
                final int minValue = parameters.getMinExposureCompensation();
                final int maxValue = parameters.getMaxExposureCompensation();
                final float exposureCompensationStep = parameters.getExposureCompensationStep();
                int uStep = (int) (maxValue / exposureCompensationStep);
                int uS = uStep / 4;
                value = (int) (level * uS * exposureCompensationStep);
                if (value < minValue) {
                    value = minValue;
                } else if (value > maxValue) {
                    value = maxValue;
                }
                parameters.setExposureCompensation(value);
                camera.setParameters(parameters);
            }
        }
        catch (RuntimeException e) {
            Log.e("CECCommonCameraView", "曝光补偿设置异常！");
        }
    }

    public void setSeekNumber(int seekNumber) {
        try {
            if (camera != null) {
                parameters = camera.getParameters();
                // Maps seekNumber 0..20 onto 0..maxZoom with integer division: maxZoom 30 and seek
                // 7 give 210/20 = 10, and seek 20 gives 30. An out-of-range result fails in
                // setParameters, and the RuntimeException is caught and logged.
                int number = parameters.getMaxZoom() * seekNumber / 20;
                Log.e(seekNumber + "", number + "");
                parameters.setZoom(number);
                camera.setParameters(parameters);
            }
        }
        catch (RuntimeException e) {
            Log.e("CECCommonCameraView", "调节焦距异常！");
        }
    }

    /**
     * Does nothing without a camera. The picture callback receives JPEG data, because startPreview
     * set that format.
     */
    public void setTakePicture(Camera.PictureCallback pictureCallback) {
        if (camera != null) {
            camera.takePicture(shutterEnabled ? shutterCallback : null, null, pictureCallback);
        }
    }

    public void setOnPreviewFrameListener(OnPreviewFrameListener listener) {
        previewFrameListener = listener;
    }

    /**
     * @param listener callback when camera size ready
     */
    public void setOnCameraSizeListener(OnCameraSizeListener listener) {
        cameraSizeListener = listener;
    }

    public void setOnShutter(boolean isOn) {
        shutterEnabled = isOn;
    }

    /**
     * Sets the flag before openCamera so that reopenCamera is allowed from now on.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        isSurfaceReady = true;
        surfaceHolder = holder;
        openCamera();
    }

    public boolean isSurfaceReady = false;

    /**
     * Empty, so a surface size change does not redo size selection.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * Also cancels and nulls the Timer itself, which startPreview recreates on the next open.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        isSurfaceReady = false;
        releaseCamera();
        if (autoFocusTimer != null) {
            autoFocusTimer.cancel();
            autoFocusTimer = null;
        }
        if (shutterTone != null) {
            shutterTone.release();
            shutterTone = null;
        }
    }

    public String getSystemModel() {
        return Build.MODEL;
    }

    public int getVersion() {
        return 2;
    }

}
