/*
 * Checks that the crop screen for a picked nameplate photo fails closed when the OCR engine cannot
 * start. A small white JPEG in the cache directory is passed as imagePath. After the screen's
 * queued work runs, the test reads the toast, the finishing state and the result code.
 */
package com.velrovex.core.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;

import app.apptype.AppApplication;
import res.StringResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class CameraMediaScanVinImgCropTest {

    /**
     * Opened as the scan screen opens it for a picked nameplate photo: the OCR engine's licence is
     * refused here, so the screen says so and closes without a result (no VIN is made up).
     */
    @Test
    public void anUnlicensedEngineClosesTheCropWithoutAResult() throws Exception {
        // The picture's content does not matter here; a real JPEG file only has to exist so the
        // screen can load it before the engine starts.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "plate.jpg");
        Bitmap bitmap = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CECVINImgCropActivity.class)
            .putExtra("imagePath", picture.getAbsolutePath());

        CECVINImgCropActivity crop = Robolectric.buildActivity(CECVINImgCropActivity.class, intent).setup().get();
        // Runs the work the screen queued while starting, where the engine's startup fails and the
        // screen closes.
        shadowOf(Looper.getMainLooper()).idle();

        // The expected text is read through the screen's own resources, so the test follows
        // whatever the string resource holds.
        assertEquals(crop.getString(StringResources.vin_init_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(crop.isFinishing());
        // RESULT_CANCELED is also an activity's result code when nothing sets one, so the screen
        // finishes without handing back a VIN.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
    }
}
