/*
 * Checks the native side of the SmartRefreshLayout and RNRefreshHeader components on a real
 * activity. Each manager builds its view, the header is added as the layout's first child, and the
 * layout becomes the page content. The test then flips the refresh prop and reads the layout's
 * enabled state back.
 */
package com.velrovex.react.ui.refresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.apptype.AppApplication;

/**
 * The SmartRefreshLayout JS wraps a list in, with its RNRefreshHeader child: enableRefresh turns
 * pull-to-refresh on and off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class ReactNativeSmartRefreshManagerTest {

    @Test
    public void enableRefreshTurnsPullToRefreshOnAndOff() {
        AppCompatActivity page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The themed context wraps the page, so the views are built against an activity and not
        // only the application.
        ThemedReactContext themed = new ThemedReactContext(new ReactApplicationContext(page.getApplication()), page);
        SmartRefreshManager manager = new SmartRefreshManager();
        RCTRefreshHeaderManager headers = new RCTRefreshHeaderManager();
        assertEquals("SmartRefreshLayout", manager.getName());
        assertEquals("RNRefreshHeader", headers.getName());

        SwipeRefreshLayout layout = manager.createViewInstance(themed);
        RCTRefreshHeader header = headers.createViewInstance(themed);
        // Index 0 puts the header first among the layout's children. The parent check then
        // confirms that addView attached it directly to the layout.
        manager.addView(layout, header, 0);
        page.setContentView(layout);
        assertEquals(layout, header.getParent());

        // The prop is tested in both directions, so a setter that ignored its argument and always
        // enabled or always disabled the layout would fail one of the two checks.
        manager.setEnableRefresh(layout, false);
        assertFalse(layout.isEnabled());
        manager.setEnableRefresh(layout, true);
        assertTrue(layout.isEnabled());
    }
}
