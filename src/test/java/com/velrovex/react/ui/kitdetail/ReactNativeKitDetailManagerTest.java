/*
 * Checks the kit-detail view manager. The suitDetailData prop arrives as a native map of the kit
 * and its parts, and it fills the title and the parts list. After layout the view reports its
 * measured size to JS, once, as an onViewSizeChange event. A ThemedReactContext that forwards JS
 * module lookups to a JsSideContext lets the test find that event afterwards by the view's id.
 */
package com.velrovex.react.ui.kitdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.velrovex.platform.uikit.kit.CECKitDetailWindow;
import com.velrovex.react.JsSideContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.apptype.AppApplication;
import app.resources.ViewIds;

/**
 * The ECSuitDetailView JS shows for a kit: its suitDetailData fills the kit's title and parts,
 * and the measured size goes back to JS (onViewSizeChange) so the page can lay it out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class ReactNativeKitDetailManagerTest {

    /**
     * Builds one product entry of the kit; the two entries below give the list two rows.
     */
    private static Map<String, Object> part(String name, String code, int quantity) {
        Map<String, Object> part = new HashMap<>();
        part.put("partName", name);
        part.put("partCode", code);
        part.put("quantity", quantity);
        return part;
    }

    @Test
    public void kitDataFillsTheViewAndItsSizeReachesJs() {
        AppCompatActivity page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        JsSideContext context = new JsSideContext(page.getApplication());
        context.onHostResume(page);
        // The view's context reaches JS through the bridge the host started.
        ThemedReactContext themed = new ThemedReactContext(context, page) {
            @Override
            public <T extends JavaScriptModule> T getJSModule(Class<T> type) {
                return context.getJSModule(type);
            }
        };
        CECKitDetailManager manager = new CECKitDetailManager();
        assertEquals("ECSuitDetailView", manager.getName());
        CECKitDetailWindow view = manager.createViewInstance(themed);
        // The id is the tag the view's events are sent under, so the size event is looked up under
        // 21.
        view.setId(21);
        page.setContentView(view);

        Map<String, Object> kit = new HashMap<>();
        kit.put("suiteId", "S1");
        kit.put("suiteName", "Brake service kit");
        kit.put("products", Arrays.asList(part("Front brake pads", "4G0698151", 1), part("Brake fluid", "B000750M3", 2)));
        // The bridge hands the prop over as a native map.
        manager.setData(view, Arguments.makeNativeMap(kit));
        // Idling the main looper runs the pending main-thread work, including the layout that
        // produces the size event.
        ShadowLooper.idleMainLooper();

        TextView title = view.findViewById(ViewIds.tvTitle);
        // startsWith allows the title view to show more text after the kit name.
        assertTrue(title.getText().toString().startsWith("Brake service kit"));
        RecyclerView parts = view.findViewById(ViewIds.rvDetail);
        assertEquals(2, parts.getAdapter().getItemCount());

        // Each recorded receiveEvent call keeps the event name at element 2 and the size map at
        // element 3, and exactly one call is expected.
        List<List<Object>> sizes = context.named("receiveEvent", 21);
        assertEquals(1, sizes.size());
        assertEquals("onViewSizeChange", sizes.get(0).get(2));
        ReadableMap size = (ReadableMap) sizes.get(0).get(3);
        // A positive width and height show that the size was sent after measuring, not before.
        assertTrue(size.getInt("width") > 0);
        assertTrue(size.getInt("height") > 0);
    }
}
