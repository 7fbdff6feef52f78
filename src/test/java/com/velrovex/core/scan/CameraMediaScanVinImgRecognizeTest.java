/*
 * Checks the recognise screen with a picture it cannot read: the picture is loaded and shown, then
 * the engine's failure closes the screen. The test writes a small white JPEG, passes its path
 * under imageFilePath, and runs the queued work. It then checks the image view, the toast, the
 * result code and the screen's vinCode field. This test runs under the application named in the
 * manifest, with no AppApplication override.
 */
package com.velrovex.core.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import app.color.IdResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CameraMediaScanVinImgRecognizeTest {

    /** The OCR engine's licence is refused here: the picture is shown, nothing is recognised. */
    @Test
    public void pictureIsShownButTheUnlicensedEngineClosesTheScreenWithoutAResult() throws Exception {
        // A 64 by 32 white JPEG is enough; the test checks only that a bitmap was shown, not what
        // it shows.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "nameplate.jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // This screen reads the path from imageFilePath, not from the imagePath key that the crop
        // screen uses.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CECVINImgRecognizeActivity.class)
            .putExtra("imageFilePath", picture.getAbsolutePath());

        CECVINImgRecognizeActivity activity =
            Robolectric.buildActivity(CECVINImgRecognizeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ImageView image = activity.findViewById(IdResources.vinImage);
        // The cast assumes the image view holds a BitmapDrawable; a null bitmap would mean the
        // file was never decoded.
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
        assertEquals("激活失败", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // vinCode stays an empty string rather than null when nothing is recognised.
        assertEquals("", activity.vinCode);
    }
}
