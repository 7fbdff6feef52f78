/*
 * Connects ZXing to FrameHandler. The raw NV21 frame is read as a luminance plane, binarised and
 * decoded as a QR code, and the text, or null, is returned to handleMessage.
 */
package scan;

import android.os.Looper;
import android.view.WindowManager;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.EnumMap;
import java.util.Map;

import app.view.ViewCallback;

/** Reads QR codes from camera frames with ZXing (result type 1). */
public class QrDecodeHandler extends FrameHandler {
    /**
     * The reader and hints are reused for every frame. read runs only from handleMessage, on the
     * scan looper.
     */
    private final QRCodeReader reader = new QRCodeReader();
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);

    public QrDecodeHandler(ViewCallback callback, WindowManager windowManager, Looper looper) {
        super(callback, windowManager, looper, 1);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
    }

    @Override
    String read(byte[] nv21, int width, int height) {
        // Unlike the OCR handlers, the frame is not turned upright: the whole frame from 0,0 is
        // read, unmirrored.
        PlanarYUVLuminanceSource source =
                new PlanarYUVLuminanceSource(nv21, width, height, 0, 0, width, height, false);
        try {
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            // Clears the reader's state after every attempt, whether it succeeded or failed.
            reader.reset();
        }
    }
}
