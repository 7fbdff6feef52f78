/*
 * Calls the ECLog module's log method directly, then searches Robolectric's captured log lines for
 * an info-level entry that begins with the same text.
 */
package com.velrovex.react.module.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import app.apptype.AppApplication;

/** JS's ECLog writes its lines into the app's log, at info level. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class ReactNativeLogModuleTest {

    @Test
    public void jsLinesReachTheAppLog() {
        CECLogModule module = new CECLogModule(new ReactApplicationContext(RuntimeEnvironment.getApplication()));
        assertEquals("ECLog", module.getName());
        module.log("OrderList mounted in 120 ms");
        // startsWith rather than equals lets the logged message carry extra text after the JS
        // line. The log tag is not checked.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(
                line -> line.type == Log.INFO && line.msg.startsWith("OrderList mounted in 120 ms")));
    }
}
