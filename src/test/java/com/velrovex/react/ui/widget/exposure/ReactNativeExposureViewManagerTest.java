/*
 * Checks how the exposure view manager turns the exposeParams prop into an exposure report. Each
 * test builds the view on a live page, captures reports through the layout's exposure callback,
 * then sets props and inspects what was reported. Keys are renamed on the way: dataid becomes
 * exposureId and eventName becomes eventId, and the nested ad params are lifted to the top level.
 * The top offset arrives in dp and is reported in pixels. A report needs both a page name and an
 * element id. Without either nothing is reported, while the ad fields may be missing.
 */
package com.velrovex.react.ui.widget.exposure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.velrovex.base.util.DensityUtil;
import com.velrovex.platform.exposure.view.ExposureLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.apptype.AppApplication;

/**
 * The ECExposeView JS wraps around an element: its exposeParams report the element's exposure
 * (page, element id, ad fields, top offset) once the view is on screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class ReactNativeExposureViewManagerTest {

    @Test
    public void exposeParamsReportTheElementsExposure() {
        AppCompatActivity page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(page.getApplication());
        CECExposureViewManager manager = new CECExposureViewManager();
        assertEquals("ECExposeView", manager.getName());
        ExposureLayout view = manager.createViewInstance(new ThemedReactContext(context, page));
        // The view is put on screen before props are set, since exposure is only reported for a
        // view that is showing.
        page.setContentView(view);
        List<Map<String, ?>> reported = new ArrayList<>();
        // Collecting reports in a list lets the tests count them and read their fields.
        view.setExposureCallback(reported::add);

        // The extraProperties value is a JSON string. Its handling is not asserted here; the
        // assertions cover the renamed keys and the lifted ad fields.
        manager.setExposeParams(view, JavaOnlyMap.of("dataid", "banner-7", "pageName", "HomePageTab",
                "eventName", "banner_show", "exposureTopHigh", 10,
                "params", JavaOnlyMap.of("ad_id", "7", "ad_location_id", "L1", "ad_location_position_id", "P2",
                        "extraProperties", "{\"slot\":1}")));
        // A single setExposeParams produces exactly one report, and the report is already in the
        // list when this line runs.
        assertEquals(1, reported.size());
        Map<String, ?> exposure = reported.get(0);
        assertEquals("HomePageTab", exposure.get("pageName"));
        assertEquals("banner-7", exposure.get("exposureId"));
        assertEquals("banner_show", exposure.get("eventId"));
        assertEquals("7", exposure.get("ad_id"));
        assertEquals("P2", exposure.get("ad_location_position_id"));
        // The 10 dp offset is converted with the page's density and truncated to an int. At
        // density 2.0, for example, it would be 20 px.
        assertEquals((int) DensityUtil.dpToPx(page, 10), exposure.get("exposureTopHigh"));
    }

    @Test
    public void anElementNeedsItsPageAndIdWhileAdFieldsAreOptional() {
        AppCompatActivity page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(page.getApplication());
        CECExposureViewManager manager = new CECExposureViewManager();
        ExposureLayout view = manager.createViewInstance(new ThemedReactContext(context, page));
        page.setContentView(view);
        List<Map<String, ?>> reported = new ArrayList<>();
        view.setExposureCallback(reported::add);

        // The first call has no pageName and the second has no dataid. Neither produces a report.
        manager.setExposeParams(view, JavaOnlyMap.of("dataid", "banner-7", "eventName", "banner_show"));
        manager.setExposeParams(view, JavaOnlyMap.of("pageName", "HomePageTab", "eventName", "banner_show"));
        assertEquals(0, reported.size());

        // A plain element (no ad) is reported without ad fields.
        manager.setExposeParams(view, JavaOnlyMap.of("dataid", "card-3", "pageName", "HomePageTab", "eventName", "card_show"));
        assertEquals(1, reported.size());
        assertEquals("card-3", reported.get(0).get("exposureId"));
        assertNull(reported.get(0).get("ad_id"));
        // An offset that is not given is reported as 0 and not left out.
        assertEquals(0, reported.get(0).get("exposureTopHigh"));
    }
}
