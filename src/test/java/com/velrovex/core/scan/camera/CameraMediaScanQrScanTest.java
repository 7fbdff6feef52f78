/*
 * Checks the gallery path of the scan screen. A QR picture is drawn and saved as a PNG, then
 * handed to the screen as if the picker had returned it. The test polls the main looper until the
 * result dialog appears and taps its positive button. The clipboard and the latest toast are read
 * afterwards, so that button must be the one that copies.
 */
package com.velrovex.core.scan.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zalrivik.price.R;

import java.io.File;
import java.io.FileOutputStream;

import app.apptype.AppApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class CameraMediaScanQrScanTest {

    /** A picture holding a QR code of the given text, written by ZXing's encoder. */
    private static File qrPicture(Context context, String text) throws Exception {
        // The bitmap below takes its size from the matrix, not from the 200 by 200 asked for here.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                // Set modules become black and unset ones white, one pixel per matrix cell, so no
                // scaling comes between the encoder and the reader.
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        // The file name is fixed in the cache dir, so a second call in the same run overwrites the
        // first picture.
        File file = new File(context.getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the reader gets the pixels exactly as drawn.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * A picked picture with a QR code that is no VIN, URL or app code: ZXing reads it, the screen
     * shows it as unrecognised, and "copy" puts the read text on the clipboard.
     */
    @Test
    public void aQrCodeInAPickedPictureIsReadAndCopied() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // These permissions are granted before the screen is built, so setup runs with camera and
        // storage access already held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Opened as the React Native scan module opens /core/vinScan.
        Intent intent = new Intent(app, CECScanActivity2.class).putExtra("scanType", 1);
        // setup() takes the screen through create, start and resume before the picture is
        // delivered.
        CECScanActivity2 screen = Robolectric.buildActivity(CECScanActivity2.class, intent).setup().get();

        File picture = qrPicture(app, "PART-7731-B");
        // The result is delivered directly, as the picker's return would be, with the picture's
        // absolute path under "imagePath" and request code 7082.
        screen.onActivityResult(7082, Activity.RESULT_OK, new Intent().putExtra("imagePath", picture.getAbsolutePath()));

        Dialog dialog = null;
        // The loop makes up to 250 tries with 20 ms sleeps, about 5 s of sleeping in all, before
        // the assert below fails with its message.
        for (int i = 0; i < 250 && dialog == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog latest = ShadowDialog.getLatestDialog();
            // Only a showing dialog that has the dialog_positive button counts, so other dialogs
            // shown on the way are passed over.
            if (latest != null && latest.isShowing() && latest.findViewById(R.id.dialog_positive) != null) {
                dialog = latest;
            } else {
                Thread.sleep(20);
            }
        }
        assertNotNull("the unrecognised-code dialog", dialog);
        dialog.findViewById(R.id.dialog_positive).performClick();
        // Idling again runs the work the click posted before the clipboard is read.
        shadowOf(Looper.getMainLooper()).idle();

        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is exactly the encoded text, with nothing added.
        assertEquals("PART-7731-B", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
    }
}
