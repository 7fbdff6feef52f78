// Stand-in for the scanner view of the ZXing Android wrapper the app uses (not served; only
// ZXing's core is). It shows the camera's preview (android.hardware.Camera on a SurfaceView),
// decodes each preview frame with ZXing core and reports each code read to its listener.
package com.google.zxing.client.android;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * The code scanner view that React Native shows as "CaptureView": the camera opens with its
 * preview surface and closes with it.
 */
public class CaptureView extends FrameLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public interface OnScanResultListener {
        void scanResult(String result, BarcodeFormat format);
    }

    private final MultiFormatReader reader = new MultiFormatReader();
    private OnScanResultListener onScanResultListener;
    private Camera camera;

    public CaptureView(Context context) {
        super(context);
        SurfaceView preview = new SurfaceView(context);
        preview.getHolder().addCallback(this);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnScanResultListener(OnScanResultListener listener) {
        onScanResultListener = listener;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            if (camera == null) {
                return;
            }
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            surfaceDestroyed(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** A preview frame (NV21: its first width x height bytes are the luminance) is decoded. */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            if (onScanResultListener != null) {
                onScanResultListener.scanResult(result.getText(), result.getBarcodeFormat());
            }
        } catch (ReaderException e) {
            // no code in this frame
        } finally {
            reader.reset();
        }
    }
}
