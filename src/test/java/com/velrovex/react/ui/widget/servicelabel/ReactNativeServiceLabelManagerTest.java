/*
 * Checks that the service label view shows only some of the labels it is given and reports its
 * height to JS. Props arrive as a native map, as they would from the bridge. After the main looper
 * runs, a recursive search finds which label texts are visible. The last call recorded by the test
 * JS bridge must be a receiveEvent for this view's tag carrying onViewHeightChange.
 */
package com.velrovex.react.ui.widget.servicelabel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.velrovex.platform.uikit.serviceLabel.CECServiceLabelView;
import com.velrovex.react.ReactNativeJsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;

import app.apptype.AppApplication;

/** JS's ECServiceLabelView shows the labels it is given and reports its height back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class ReactNativeServiceLabelManagerTest {

    /**
     * Searches depth-first for a TextView with exactly this text. It returns true if any match is
     * itself VISIBLE. A parent's visibility is not considered, and a hidden match does not stop
     * the search.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.getVisibility() == View.VISIBLE;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void labelsShowAndTheHeightReachesJs() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ReactNativeJsBridge js = new ReactNativeJsBridge();
        // The bridge records calls to JS in its calls list, which the test reads at the end.
        ReactApplicationContext context = js.attach(new ReactApplicationContext(activity.getApplication()));
        context.onHostResume(activity);
        CECServiceLabelManager manager = new CECServiceLabelManager();
        assertEquals("ECServiceLabelView", manager.getName());
        CECServiceLabelView view = manager.createViewInstance(new ThemedReactContext(context, activity));
        // The id becomes the view tag in the height event.
        view.setId(42);
        activity.setContentView(view);

        // the bridge hands props over as native maps
        manager.setData(view, Arguments.makeNativeMap(Map.of("status", "0",
                "serviceLabel", List.of(
                        Map.of("key", "BJC0001", "name", "Compensation", "groupId", "g1", "isShow", true),
                        Map.of("key", "YUN0004", "name", "Never shown", "groupId", "g2", "isShow", true)))));
        // Runs the work the view queued on the main looper, so labels and layout are in place
        // before the checks.
        ShadowLooper.idleMainLooper();
        // Both labels have isShow set to true, yet only the first is visible. The view decides by
        // more than that flag.
        assertTrue(shows(view, "Compensation"));
        assertFalse(shows(view, "Never shown"));

        // The height event must be the most recent call. In each recorded call, index 1 holds the
        // method, 2 the view tag, 3 the event name and 4 the payload.
        List<Object> event = js.calls.get(js.calls.size() - 1);
        assertEquals("receiveEvent", event.get(1));
        assertEquals(42, event.get(2));
        assertEquals("onViewHeightChange", event.get(3));
        // Only the presence of a height key is checked, not its value.
        assertTrue(((ReadableMap) event.get(4)).hasKey("height"));
    }
}
