package com.velrovex.platform.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.activity.ActivityStack;
import app.apptype.AppApplication;
import app.bootstrap.AppBootstrap;
import app.resources.ViewIds;
import app.network.InfraWait;

/** The debug page (/platform/debug): a tap on an entry opens its page through the app's route protocol. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class PlatformUikitDebugTest {

    private static Intent started(DebugActivity page, Application app) {
        InfraWait.until(() -> shadowOf(page).peekNextStartedActivity() != null || shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(page).getNextStartedActivity();
        return intent != null ? intent : shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void tappingEntriesOpensTheirPages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppBootstrap.initialize(app, false);
        // The route protocol opens pages from the top activity of this app's stack (one app per process).
        ActivityStack.activities = AppApplication.activities;
        DebugActivity page = Robolectric.buildActivity(DebugActivity.class,
                new Intent(app, DebugActivity.class)).setup().get();
        RecyclerView list = page.findViewById(ViewIds.debugRecyclerView);
        assertEquals(18, list.getAdapter().getItemCount());

        // A native entry with parameters: the plate number scan.
        list.scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idle();
        View plate = list.getLayoutManager().findViewByPosition(9);
        assertEquals("车牌扫描", ((TextView) plate.findViewById(ViewIds.debugItemTitle)).getText().toString());
        plate.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent scan = started(page, app);
        assertNotNull(scan);
        assertEquals("com.velrovex.core.scan.CECPlateNumberScanActivity", scan.getComponent().getClassName());
        Uri protocol = Uri.parse(scan.getStringExtra("protocolUri"));
        assertTrue(protocol.getPath(), protocol.getPath().endsWith("car/plateNumberScan"));
        assertEquals("car/scan", new org.json.JSONObject(protocol.getQueryParameter("query")).getString("eventName"));

        // A React Native entry: the common RN page with the screen's protocol.
        list.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        list.getLayoutManager().findViewByPosition(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent rn = started(page, app);
        assertTrue(rn.getComponent().getClassName().endsWith(".CECReactCommonActivity"));
        assertTrue(rn.getStringExtra("protocolUri"), rn.getStringExtra("protocolUri").contains("AfterSaleList"));
    }
}
