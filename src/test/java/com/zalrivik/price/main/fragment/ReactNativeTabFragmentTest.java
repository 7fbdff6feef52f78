/*
 * Hosts one React tab from CECMainFragmentStateAdapter in a bare FragmentActivity under a custom
 * Application. It then checks the root view's module name and launch props, and that query updates
 * reach the props of a page already shown.
 */
package com.zalrivik.price.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import adapter.CECMainFragmentStateAdapter;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

/**
 * The host's part: an application whose ReactNativeHost serves the tab pages (the JS runtime
 * itself is native code and does not start on the JVM).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ReactNativeTabFragmentTest.HostApp.class)
public class ReactNativeTabFragmentTest {

    public static class HostApp extends Application implements ReactApplication {
        private final ReactNativeHost host = new ReactNativeHost(this) {
            @Override
            public boolean getUseDeveloperSupport() {
                return false;
            }

            @Override
            protected List<ReactPackage> getPackages() {
                // Only React Native's core modules are registered.
                return Collections.singletonList(new MainReactPackage());
            }
        };

        @Override
        public ReactNativeHost getReactNativeHost() {
            return host;
        }
    }

    /**
     * React Native passes back presses that its JS does not handle to this interface. Here they
     * fall through to the activity's usual back handling.
     */
    public static class TabsActivity extends FragmentActivity implements DefaultHardwareBackBtnHandler {
        @Override
        public void invokeDefaultOnBackPressed() {
            super.onBackPressed();
        }
    }

    @Test
    public void tabShowsItsPageWithLaunchAndQueryProps() {
        // Test mode is set before the fragment builds its React view, because native libraries do
        // not load on the JVM.
        SoLoader.setInTestMode();
        TabsActivity activity = Robolectric.buildActivity(TabsActivity.class).setup().get();
        CECMainFragmentStateAdapter adapter = new CECMainFragmentStateAdapter(activity);
        // Position 3 gives a CECReactFragment, which the adapter also keeps at index 3 of
        // getFragments.
        CECReactFragment tab = (CECReactFragment) adapter.createFragment(3);
        assertEquals(tab, adapter.getFragments().get(3));
        // commitNow creates the view synchronously, so getView below does not return null.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();

        ReactRootView root = (ReactRootView) tab.getView();
        assertEquals("WorkOrderTab", root.getJSModuleName());
        Bundle props = root.getAppProperties();
        assertTrue(props.containsKey("isLogin"));

        // A deep link's query reaches the page already shown.
        tab.updateParams(Collections.singletonMap("orderId", "42"));
        // After updateParams, the new values are in the props' query bundle. The setQueryParams
        // call below is checked the same way.
        assertEquals("42", root.getAppProperties().getBundle("query").getString("orderId"));
        tab.setQueryParams(Collections.singletonMap("status", "done"));
        assertEquals("done", root.getAppProperties().getBundle("query").getString("status"));
    }
}
