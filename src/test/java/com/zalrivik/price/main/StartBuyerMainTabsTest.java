package com.zalrivik.price.main;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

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

import adapter.CECMainFragmentStateAdapter;
import app.config.EnvConfig;
import app.route.RouteNavigator;
import backend.Backend;

/**
 * The buyer role's main tabs (/mainPage/Tabs): the six-item bar moves the pager, and a deep link
 * to the tabs with a tabIndex selects that tab.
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

        bar.setSelectedItemId(R.id.navigation_purchase);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());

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
}
