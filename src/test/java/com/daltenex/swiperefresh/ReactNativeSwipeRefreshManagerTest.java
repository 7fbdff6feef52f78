/*
 * Checks how the swipe-refresh view manager applies the map of props it gets from JavaScript. Each
 * setData call reads the keys present in the map and applies them to the layout, and isRefreshing
 * is cleared when that key is absent. Values the map leaves out stay as they were.
 */
package com.daltenex.swiperefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.facebook.react.bridge.JavaOnlyMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReactNativeSwipeRefreshManagerTest {

    @Test
    public void extraDataDrivesTheLayout() {
        CassSwipeRefreshManager manager = new CassSwipeRefreshManager();
        // React Native looks up a native view by its manager's name, so this string must match the
        // name the JavaScript side asks for.
        assertEquals("CassSwipeRefreshLayout", manager.getName());
        CassSwipeRefreshLayout layout = new CassSwipeRefreshLayout(RuntimeEnvironment.getApplication());
        View content = new View(RuntimeEnvironment.getApplication());
        // The layout needs a child, because targetViewPadding is applied to that child and not to
        // the layout.
        layout.addView(content);

        // Numbers come across as doubles, as JavaScript numbers do; the manager turns them into
        // ints, so 2.0 becomes style 2, 30.0 becomes a bottom padding of 30, and 12.0 becomes a
        // top padding of 12 on the child.
        manager.setData(layout, JavaOnlyMap.of("isRefreshing", true, "refreshStyle", 2.0,
                "bottomGap", 30.0, "targetViewPadding", 12.0));
        assertTrue(layout.isRefreshing());
        assertEquals(2, layout.getRefreshStyle());
        assertEquals(30, layout.getPaddingBottom());
        assertEquals(12, content.getPaddingTop());

        // An update without isRefreshing stops the refresh; the other values stay.
        manager.setData(layout, JavaOnlyMap.of("refreshStyle", 1.0));
        assertFalse(layout.isRefreshing());
        assertEquals(1, layout.getRefreshStyle());
        // bottomGap is missing from the second map, so the 30 set earlier is kept.
        assertEquals(30, layout.getPaddingBottom());
    }

    @Test
    public void aRefreshGoesOnWhenTheIndicatorMoves() {
        CassSwipeRefreshLayout layout = new CassSwipeRefreshLayout(RuntimeEnvironment.getApplication());
        new CassSwipeRefreshManager().setData(layout, JavaOnlyMap.of("isRefreshing", true, "topPadding", 40.0));
        assertTrue(layout.isRefreshing());
        // topPadding 40.0 becomes the progress indicator's start offset of 40.
        assertEquals(40, layout.getProgressViewStartOffset());
    }
}
