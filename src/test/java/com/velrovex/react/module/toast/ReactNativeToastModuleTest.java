/*
 * Checks the toast bridge module: each call shows its message, the duration in seconds picks a
 * long or short toast, and an empty message shows nothing.
 */
package com.velrovex.react.module.toast;

import static org.junit.Assert.assertEquals;

import android.widget.Toast;

import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.apptype.AppApplication;

/** JS's ECToast shows the message; a duration above 1.5 s gives the long toast. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class ReactNativeToastModuleTest {

    @Test
    public void messagesShowWithTheirLength() {
        CECToastModule module = new CECToastModule(new ReactApplicationContext(RuntimeEnvironment.getApplication()));
        assertEquals("ECToast", module.getName());

        module.success("Saved", 2.0f);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // 2.0 seconds is above the 1.5 threshold, so the long length is used.
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());

        module.fail("Not saved", 1.5f);
        assertEquals("Not saved", ShadowToast.getTextOfLatestToast());
        // Exactly 1.5 is not above the threshold, so the toast stays short.
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());

        // The latest toast would still read from the fail call, so only comparing the count before
        // and after proves that the empty message adds none.
        int shown = ShadowToast.shownToastCount();
        module.info("", 1f);
        assertEquals(shown, ShadowToast.shownToastCount());
    }
}
