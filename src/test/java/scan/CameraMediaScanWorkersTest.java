/*
 * Drives the scan pipeline end to end. frameOf turns a bit pattern into NV21 bytes, and scan posts
 * that frame to a ScanThread whose handler is either the QR decoder or the VIN recogniser. The
 * Screen callback then records whatever that handler reports back. scan waits on a latch that the
 * first state change or data callback releases, then releases the thread. The last two tests skip
 * the thread and check YuvRotator's rotations against each other, and BrightnessChecker's answer
 * for dark, bright and mid-grey frames.
 */
package scan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.os.Message;
import android.view.WindowManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.velrovex.base.util.YuvRotator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.plate.BrightnessChecker;
import app.view.ViewCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CameraMediaScanWorkersTest {

    /**
     * Records every callback, but its latch opens on the first one of either kind, so scan returns
     * after a single report even if more would follow.
     */
    static class Screen implements ViewCallback {
        final List<String> read = new ArrayList<>();
        final List<Integer> states = new ArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);

        @Override public void onStateChanged(int state) { states.add(state); done.countDown(); }

        @Override
        public void onDataReceived(int type, String text, int[] bounds, byte[] frame) {
            read.add(type + ":" + text);
            done.countDown();
        }

        @Override public Rect getVisibleRect() { return new Rect(0, 0, 10, 10); }
    }

    /** An NV21 frame whose luminance is the given pattern (dark modules on white). */
    private static byte[] frameOf(BitMatrix matrix) {
        // NV21 is w*h luma bytes followed by w*h/2 interleaved chroma bytes; for 240x240 that is
        // 57600 + 28800 = 86400 bytes.
        int w = matrix.getWidth(), h = matrix.getHeight();
        byte[] nv21 = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // A set module becomes luma 0 (black) and an unset one becomes 255 (white).
                nv21[y * w + x] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }
        // Chroma 128 is the neutral value, so the frame has no colour and only the luma pattern
        // carries the code.
        for (int i = w * h; i < nv21.length; i++) nv21[i] = (byte) 128;
        return nv21;
    }

    private static Screen scan(byte[] frame, int w, int h, boolean qr) throws Exception {
        Screen screen = new Screen();
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        ScanThread thread = new ScanThread(() -> { });
        thread.start();
        // The qr flag picks the handler; both get the same screen and window manager, and they run
        // on the scan thread's looper.
        FrameHandler handler = qr ? new QrDecodeHandler(screen, wm, thread.getLooper())
                : new VinRecognitionHandler(screen, wm, thread.getLooper());
        thread.setHandler(handler);
        // Width and height go in arg1 and arg2, and the frame bytes in obj.
        Message msg = thread.getHandler().obtainMessage(0, w, h, frame);
        msg.sendToTarget();
        // Up to 100 rounds, each idling the main looper and then waiting 20 ms on the latch, so at
        // most about 2 s. On a timeout the screen comes back with empty lists, and the assertions
        // fail.
        for (int i = 0; i < 100 && screen.done.getCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            screen.done.await(20, TimeUnit.MILLISECONDS);
        }
        thread.release();
        return screen;
    }

    @Test
    public void aQrCodeInTheFrameIsReadAsTypeOne() throws Exception {
        // The 240x240 size matches the width and height passed to scan, so the frame's layout
        // lines up with what the handler is told.
        BitMatrix matrix = new QRCodeWriter().encode("https://example.test/q/42", BarcodeFormat.QR_CODE, 240, 240);
        Screen screen = scan(frameOf(matrix), 240, 240, true);
        // The "1:" prefix is the type argument the QR handler passes to onDataReceived.
        assertEquals(List.of("1:https://example.test/q/42"), screen.read);
    }

    @Test
    public void aFrameWithoutACodeLetsTheNextFrameCome() throws Exception {
        // A fresh BitMatrix has no bits set, so the frame is plain white. The test expects no read
        // and a single state report of 1.
        Screen screen = scan(frameOf(new BitMatrix(240, 240)), 240, 240, true);
        assertEquals(List.of(), screen.read);
        assertEquals(List.of(1), screen.states);
    }

    @Test
    public void theVinEngineWithoutALicenceReadsNothing() throws Exception {
        // The VIN handler is given a blank 64x48 frame and is expected to report state 0 and read
        // nothing.
        Screen screen = scan(frameOf(new BitMatrix(64, 48)), 64, 48, false);
        assertEquals(List.of(), screen.read);
        assertEquals(List.of(0), screen.states);
    }

    @Test
    public void turningAFrameRightThenLeftGivesItBack() {
        // An 8x4 NV21 frame is 48 bytes. Setting each byte to its own index lets every position be
        // traced after rotation.
        byte[] frame = new byte[8 * 4 * 3 / 2];
        for (int i = 0; i < frame.length; i++) frame[i] = (byte) i;
        byte[] right = YuvRotator.rotateYuvRight(frame, 8, 4);
        // A clockwise turn brings the bottom-left pixel (row 3, column 0, index 3*8 = 24) to the
        // top-left.
        assertEquals(frame[3 * 8], right[0]);
        // The rotated frame is 4 wide and 8 high, so the left turn is given (4, 8).
        assertArrayEquals(frame, YuvRotator.rotateYuvLeft(right, 4, 8));
        // Two right turns must equal one 180-degree turn of the original.
        assertArrayEquals(YuvRotator.rotateYuvRight(right, 4, 8), YuvRotator.rotateYuv180(frame, 8, 4));
    }

    @Test
    public void exposureFollowsTheFramesBrightness() {
        BrightnessChecker checker = new BrightnessChecker();
        // Luma-only buffers (16*16, with no chroma part) are used. All-zero is dark, 240 is bright
        // and 128 is mid-grey.
        byte[] dark = new byte[16 * 16];
        byte[] bright = new byte[16 * 16];
        java.util.Arrays.fill(bright, (byte) 240);
        byte[] normal = new byte[16 * 16];
        java.util.Arrays.fill(normal, (byte) 128);
        assertEquals(1, checker.checkBrightness(dark, 16, 16));
        assertEquals(-1, checker.checkBrightness(bright, 16, 16));
        assertEquals(0, checker.checkBrightness(normal, 16, 16));
    }
}
