/*
 * Connects the VIN engine to FrameHandler. Each frame is made upright, recognised, and the text is
 * passed on only if it passes the length check.
 */
package scan;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.WindowManager;

import com.ocrgroup.vin.VINAPI;

import app.view.ViewCallback;

/** Reads a VIN from camera frames with the VIN engine (result type 0); a VIN has 17 characters. */
public class VinRecognitionHandler extends FrameHandler {

    public VinRecognitionHandler(ViewCallback callback, WindowManager windowManager, Looper looper) {
        super(callback, windowManager, looper, 0);
    }

    @Override
    String read(byte[] nv21, int width, int height) {
        Bitmap frame = upright(nv21, width, height);
        if (frame == null) {
            return null;
        }
        VINAPI engine = VINAPI.b();
        // The engine reports success with 0, and only then is its result fetched; any other code
        // gives null.
        String vin = engine.VinRecognizeBitmapImage(frame) == 0 ? engine.VinGetResult() : null;
        frame.recycle();
        // A 16-character result, for example, gives null, so FrameHandler reports no result for
        // that frame.
        return vin != null && vin.length() == 17 ? vin : null;
    }
}
