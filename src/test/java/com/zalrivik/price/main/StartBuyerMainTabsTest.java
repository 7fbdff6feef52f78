package com.zalrivik.price.main;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager2.widget.ViewPager2;

import com.facebook.soloader.SoLoader;
import com.zalrivik.price.R;
import com.zalrivik.price.main.widget.CMMainBottomNavigator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import adapter.CECMainFragmentStateAdapter;
import app.config.EnvConfig;
import app.route.RouteNavigator;
import backend.Backend;

/**
 * The buyer role's main tabs (/mainPage/Tabs): the six-item bar moves the pager and shows only the
 * current tab checked, and a deep link to the tabs with a tabIndex selects that tab.
 */
@RunWith(RobolectricTestRunner.class)
public class StartBuyerMainTabsTest {

    private final Backend backend = new Backend();

    @Before
    public void start() throws Exception {
        EnvConfig.setServer(backend.start());
        // The React Native tabs' JS runtime is native code that does not load on the JVM.
        SoLoader.setInTestMode();
    }

    @After
    public void stop() {
        backend.close();
    }

    @Test
    public void barAndDeepLinkSelectTheTab() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CECMainActivity.class);
        ActivityController<CECMainActivity> controller = Robolectric.buildActivity(CECMainActivity.class, open).setup();
        CECMainActivity activity = controller.get();
        CMMainBottomNavigator bar = activity.findViewById(R.id.bottom_navigation);
        ViewPager2 pager = activity.findViewById(R.id.pager);
        assertEquals(6, bar.getMenu().size());

        ViewGroup items = (ViewGroup) bar.getChildAt(0);
        assertOnlyChecked(items, 0, R.mipmap.ic_bottom_nav_inquiry_selected);
        items.getChildAt(2).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        items.getChildAt(4).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, pager.getCurrentItem());
        assertOnlyChecked(items, 4, R.mipmap.ic_bottom_nav_find_garage_selected);

        Intent link = new Intent(open).putExtra("protocolUri",
                RouteNavigator.buildNativeUri("/mainPage/Tabs", "{\"tabIndex\":3}"));
        controller.newIntent(link);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.navigation_todo, bar.getSelectedItemId());
        assertEquals(3, pager.getCurrentItem());

        // A link back to a tab already shown hands its page the link's query as it was.
        controller.newIntent(new Intent(open).putExtra("protocolUri",
                RouteNavigator.buildNativeUri("/mainPage/Tabs", "{\"tabIndex\":2}")));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Bundle props = ((CECMainFragmentStateAdapter) pager.getAdapter()).getFragments().get(2)
                .getArguments().getBundle("arg_launch_options");
        assertEquals(2.0, props.getBundle("query").get("tabIndex"));
    }

    /** Only the item at index shows checked (its label's state and size), with the given icon. */
    private static void assertOnlyChecked(ViewGroup items, int index, int icon) {
        for (int i = 0; i < items.getChildCount(); i++) {
            View item = items.getChildAt(i);
            boolean checked = Arrays.stream(item.getDrawableState()).anyMatch(s -> s == android.R.attr.state_checked);
            assertEquals("item " + i, i == index, checked);
            assertEquals("item " + i, i == index, item.isSelected());
        }
        ImageView shown = items.getChildAt(index).findViewById(R.id.navigation_bar_item_icon_view);
        assertEquals(icon, Shadows.shadowOf(((BitmapDrawable) shown.getDrawable()).getBitmap()).getCreatedFromResId());
    }
}
