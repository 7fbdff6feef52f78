package scan;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;
import android.view.WindowManager;

import com.velrovex.base.util.YuvRotator;

import java.io.ByteArrayOutputStream;

import app.view.ViewCallback;

/**
 * Base of the recognition handlers: message 0 carries an NV21 frame (obj, width in arg1, height
 * in arg2), -1 ends the scan thread. A frame read gives onDataReceived; otherwise the screen is
 * told on its main thread (onStateChanged) that the next frame may come.
 */
abstract class FrameHandler extends Handler {
    volatile ViewCallback callback;
    final WindowManager windowManager;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final int type;

    FrameHandler(ViewCallback callback, WindowManager windowManager, Looper looper, int type) {
        super(looper);
        this.callback = callback;
        this.windowManager = windowManager;
        this.type = type;
    }

    /** The text read from the frame, or null. */
    abstract String read(byte[] nv21, int width, int height);

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == -1) {
            getLooper().quitSafely();
            return;
        }
        if (msg.what != 0 || !(msg.obj instanceof byte[])) {
            return;
        }
        byte[] frame = (byte[]) msg.obj;
        String text = null;
        try {
            text = read(frame, msg.arg1, msg.arg2);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        ViewCallback callback = this.callback;
        if (callback == null) {
            return;
        }
        if (text != null && !text.isEmpty()) {
            Rect r = callback.getVisibleRect();
            callback.onDataReceived(type, text, new int[] {r.left, r.top, r.right, r.bottom}, frame);
        } else {
            main.post(() -> callback.onStateChanged(type));
        }
    }

    /** The screen is going away: no more results are reported to it. */
    public void clearListener() {
        callback = null;
    }

    /** In portrait the camera frame lies sideways: it is turned upright before it is read. */
    boolean portrait() {
        int rotation = windowManager.getDefaultDisplay().getRotation();
        return rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180;
    }

    /** The frame as a bitmap, upright for the screen. */
    Bitmap upright(byte[] nv21, int width, int height) {
        if (portrait()) {
            nv21 = YuvRotator.rotateYuvRight(nv21, width, height);
            int w = width;
            width = height;
            height = w;
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        new YuvImage(nv21, ImageFormat.NV21, width, height, null)
                .compressToJpeg(new Rect(0, 0, width, height), 90, jpeg);
        byte[] bytes = jpeg.toByteArray();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
