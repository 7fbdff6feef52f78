/*
 * Connects the plate engine to FrameHandler. Each frame becomes an upright bitmap for PlateAPI,
 * and the resulting text, or null, goes back to handleMessage.
 */
package scan;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.WindowManager;

import com.ocrgroup.plate.PlateAPI;

import app.view.ViewCallback;

/** Reads licence plates from camera frames with the plate engine (result type 0). */
public class PlateRecognitionHandler extends FrameHandler {

    public PlateRecognitionHandler(ViewCallback callback, WindowManager windowManager, Looper looper) {
        super(callback, windowManager, looper, 0);
    }

    @Override
    String read(byte[] nv21, int width, int height) {
        // The JPEG round trip in upright can fail to decode, giving null; that frame then counts
        // as unread.
        Bitmap frame = upright(nv21, width, height);
        if (frame == null) {
            return null;
        }
        String plate = PlateAPI.a().RecogPlateBitmap(frame);
        // Recycled straight after recognition because the bitmap is not used again.
        frame.recycle();
        return plate;
    }
}
