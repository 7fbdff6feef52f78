/*
 * Opens the image preview activity with a plain intent and checks that it does not finish itself.
 */
package com.velrovex.uikit.image.preview;

import static org.junit.Assert.assertFalse;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.apptype.AppApplication;

/** The image preview placeholder: it opens and stays open (it has no content of its own). */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class PlatformUikitImagePreviewTest {

    @Test
    public void opensAndStaysOpen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CECImagePreviewActivity.class);
        // setup runs create, start and resume, so a finish() issued anywhere in those callbacks
        // would show up in the check that follows.
        CECImagePreviewActivity page = Robolectric.buildActivity(CECImagePreviewActivity.class, intent).setup().get();
        assertFalse(page.isFinishing());
    }
}
