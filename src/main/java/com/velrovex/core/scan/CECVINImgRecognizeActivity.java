/*
 * Shows an image file passed in the launch intent, runs VIN recognition on it off the main thread,
 * and returns the recognized code and a saved copy of the image to the caller. onCreate binds the
 * views and creates the storage folder. It then calls activate to set up the recognizer once, and
 * loadImage decodes the bitmap and, if activation succeeded, starts an RxJava chain on the io
 * scheduler. The chain writes vinCode and imagePath, and a non-empty path clicks the confirm
 * button, whose back-press handler puts both into the result. The worker and onDestroy share the
 * bitmap and guard it with the activity's monitor.
 */
package com.velrovex.core.scan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velrovex.base.util.ImageUtils;
import com.velrovex.base.util.ThreadUtils;
import com.ocrgroup.vin.VINAPI;

import app.plate.ImageFileUtils;
import app.log.Logger;
import app.color.IdResources;
import app.color.LayoutResources;

import java.io.File;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Function;

@Route(path = "/core/vinImgRecognize")
public class CECVINImgRecognizeActivity extends Activity {

    public com.ocrgroup.vin.VINAPI vinApi;
    public ImageView imageView;
    public Button confirmButton;
    public TextView resultView;
    public TextView hintView;
    public LinearLayout progressLayout;

    /**
     * Built from the external storage root once, at class load; onCreate creates the folder when
     * it is absent.
     */
    public static final String vinCodeDir = Environment.getExternalStorageDirectory() + "/alpha/VinCode/";
    /**
     * Result code of the last recognition call; the text is read only when it is 0.
     */
    public int recognizeCode;
    /**
     * Milliseconds from startTime to the end of recognition, written on the worker thread.
     */
    public long elapsedTime;
    public long startTime;
    /**
     * Set to true on entry to activate so repeat calls, such as the one from onResume, skip setup;
     * reset to false when setup throws, so the next call retries.
     */
    public boolean activated = false;
    public String imageFilePath = "";
    public String vinCode = "";
    /**
     * Kept so onDestroy can dispose the recognition chain.
     */
    public Disposable disposable;
    public Bitmap bitmap = null;
    /**
     * Path of the saved image copy; while it is empty, back finishes without setting a result.
     */
    public String imagePath = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.vinImgRecognize);
        imageView = findViewById(IdResources.vinImage);
        confirmButton = findViewById(IdResources.confirmButton);
        resultView = findViewById(IdResources.resultText);
        hintView = findViewById(IdResources.hintText);
        progressLayout = findViewById(IdResources.progressLayout);
        File folder = new File(vinCodeDir);
        if (!folder.exists() && !folder.isDirectory()) {
            folder.mkdirs();
        }
        confirmButton.setOnClickListener(this::onConfirmClick);
        // activate must run before loadImage, because loadImage starts recognition only if
        // activated is already true.
        activate();
        loadImage();
    }

    private void onConfirmClick(View view) {
        onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Retries setup on each resume; the activated flag makes this a no-op once setup has
        // succeeded.
        activate();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back without a saved image, including after a failed load, finishes without setting a
        // result, which the caller receives as canceled.
        if (imagePath.length() > 0) {
            Intent _intent = new Intent();
            _intent.putExtra("vinCode", vinCode);
            _intent.putExtra("imagePath", imagePath);
            setResult(RESULT_OK, _intent);
        }
        finish();
    }

    @Override
    public void onDestroy() {
        // Disposing first keeps onNext from clicking a button of a destroyed activity; the bitmap
        // is then recycled under the same lock the worker holds while saving, so it is never
        // recycled during a save.
        ThreadUtils.dispose(disposable);
        super.onDestroy();
        synchronized (this) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
        }
    }

    public final synchronized void activate() {
        if (!activated) {
            activated = true;
            try {
                if (vinApi == null) {
                    vinApi = VINAPI.b();
                    int iRet = vinApi.c(this);
                    // A nonzero return from c counts as failure: the progress view is hidden, a
                    // toast is shown and the activity finishes.
                    if (iRet != 0) {
                        progressLayout.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "激活失败", Toast.LENGTH_SHORT).show();
                        activated = false;
                        finish();
                    } else {
                        activated = true;
                    }
                }
            } catch (Exception e) {
                Logger.error(e.getMessage());
                vinApi = null;
                activated = false;
            }
        }
    }

    public final void loadImage() {
        Intent intent = getIntent();
        imageFilePath = intent.getStringExtra("imageFilePath");
        bitmap = ImageUtils.loadRotatedBitmap(imageFilePath);
        // When no bitmap can be loaded, a toast is shown and the screen stays open without
        // starting recognition.
        if (bitmap == null) {
            Toast.makeText(this, "要读取的文件不存在", Toast.LENGTH_SHORT).show();
        } else {
            imageView.setImageBitmap(bitmap);
            if (activated) {
                startTime = System.currentTimeMillis();
                // Recognize in the background, then deliver the saved image path on the main thread
                Observable.just(0).observeOn(Schedulers.io()).map(new Function<Integer, String>() {
                    @Override
                    public String apply(Integer integer) throws Exception {
                        // Covers a recognizer cleared by a failed setup; an empty string means no
                        // automatic confirm.
                        if (vinApi == null) {
                            return "";
                        }
                        recognizeCode = vinApi.VinRecognizeImageFile(imageFilePath);
                        elapsedTime = System.currentTimeMillis() - startTime;
                        String text = "";
                        // Any code other than 0 leaves vinCode empty, but the image is still
                        // saved, e.g. code 3 gives an empty vinCode and still a saved file.
                        if (recognizeCode == 0 && vinApi != null) {
                            text = vinApi.VinGetResult();
                        }
                        vinCode = text;
                        // The check and the save share the monitor, so onDestroy cannot recycle
                        // the bitmap between them.
                        synchronized (CECVINImgRecognizeActivity.this) {
                            if (bitmap == null || bitmap.isRecycled()) {
                                return "";
                            }
                            imagePath = ImageFileUtils.saveBitmap(bitmap, getApplicationContext(), vinCode);
                        }
                        return imagePath;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(String imagePath) {
                        // Only a non-empty path auto-confirms, which returns the result and closes
                        // the screen.
                        if (!TextUtils.isEmpty(imagePath)) {
                            confirmButton.performClick();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the code is cleared and imagePath gets a new path from
                        // createFilePath; if that path is non-empty, a later back press returns it
                        // with an empty code.
                        vinCode = "";
                        imagePath = ImageFileUtils.createFilePath(CECVINImgRecognizeActivity.this, false, null);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
            }
        }
    }
}
