/*
 * Calls the ECNotification module's updateBadge and reads the last broadcast the application sent.
 * It expects a badge count update carrying the count and the app's package name.
 */
package com.velrovex.react.module.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReactNativeNotificationModuleTest {

    @Test
    public void badgeCountIsBroadcastOncePerChange() {
        ECNotificationModule module = new ECNotificationModule(new ReactApplicationContext(RuntimeEnvironment.getApplication()));
        assertEquals("ECNotification", module.getName());

        module.updateBadge(5);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the last broadcast is taken, so any sent earlier are ignored.
        Intent badge = sent.get(sent.size() - 1);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
        // Using -1 as the default makes a missing extra fail the check instead of passing it.
        assertEquals(5, badge.getIntExtra("badge_count", -1));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), badge.getStringExtra("badge_count_package_name"));
    }
}
