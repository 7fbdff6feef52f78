package com.velrovex.platform.version;

import static org.junit.Assert.assertFalse;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.apptype.AppApplication;

/** The version update placeholder: it opens on the base page and stays open (no content of its own). */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class PlatformUikitVersionUpdateTest {

    @Test
    public void opensAndStaysOpen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CECVersionUpdateActivity.class);
        CECVersionUpdateActivity page = Robolectric.buildActivity(CECVersionUpdateActivity.class, intent).setup().get();
        assertFalse(page.isFinishing());
    }
}
