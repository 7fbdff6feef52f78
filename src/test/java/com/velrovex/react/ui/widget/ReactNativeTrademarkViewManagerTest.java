/*
 * Checks that the trademarks JSON prop reaches the view and controls how many icons it positions.
 * The view is attached to a real activity, and the image pipeline is started before the view is
 * built. After each setTrademarks call the test idles the main looper, then counts the children of
 * the icon container.
 */
package com.velrovex.react.ui.widget;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.soloader.SoLoader;
import com.facebook.react.uimanager.ThemedReactContext;
import com.velrovex.react.ui.widget.trademark.CECTrademarksView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ReactNativeTrademarkViewManagerTest {

    @Test
    public void trademarksJsonReachesTheView() {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        CECReactTrademarkViewManager manager = new CECReactTrademarkViewManager();
        assertEquals("ECTrademarksView", manager.getName());
        // The app initialises its image loader at start.
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CECTrademarksView view = manager.createViewInstance(new ThemedReactContext(context, activity));
        activity.setContentView(view);

        // An empty string must leave the container empty and not throw.
        manager.setTrademarks(view, "");
        // The view applies the data on the main looper, so pending work is run before the children
        // are counted.
        ShadowLooper.idleMainLooper();
        assertEquals(0, view.iconContainer.getChildCount());

        // Builds thirteen entries, B0 to B12, with supplier counts 1 to 13: one more than the view
        // shows.
        StringBuilder json = new StringBuilder("{\"brandsSuppliersCountList\":[");
        for (int i = 0; i < 13; i++) {
            json.append(i == 0 ? "" : ",").append("{\"carBrandName\":\"B").append(i)
                    .append("\",\"suppliersCount\":").append(i + 1).append("}");
        }
        manager.setTrademarks(view, json.append("]}").toString());
        ShadowLooper.idleMainLooper();
        // The first twelve brands become the positioned icons.
        assertEquals(12, view.iconContainer.getChildCount());
    }
}
