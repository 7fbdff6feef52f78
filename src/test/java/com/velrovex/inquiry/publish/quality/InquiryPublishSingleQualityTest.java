/*
 * Robolectric tests for the per-part quality screen against a local backend seeded with each
 * category's qualities. Each test opens the screen through its route, clicks inside the rendered
 * list and checks what the screen posts on the default EventBus. The @Before method seeds the data
 * and registers the subscriber, and the @After method undoes both, so every test starts from the
 * same two categories. openQualities builds the route query from the parts given.
 */
package com.velrovex.inquiry.publish.quality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.cache.TaggedMap;
import app.config.EnvConfig;
import app.inquiry11.SingleQuality;
import app.network.InfraWait;
import app.route.RouteNavigator;
import backend.Backend;

/**
 * Choosing qualities part by part (/inquiry/SingleQuality), opened with the route the publish
 * requirements open it with: the qualities each part's category offers are loaded, and the
 * choice goes back to the publish page as a "singleQualities" event.
 */
@RunWith(RobolectricTestRunner.class)
public class InquiryPublishSingleQualityTest {

    private Backend backend;
    /**
     * Collects every TaggedMap posted while registered; the tests find the one they need by its
     * tag.
     */
    private final Results results = new Results();

    public static class Results {
        final List<TaggedMap> events = new ArrayList<>();

        @Subscribe
        public void on(TaggedMap event) {
            events.add(event);
        }
    }

    @Before
    public void startBackend() throws Exception {
        backend = new Backend();
        // The server address must be set before any activity is built, so that the screen's
        // requests reach the seeded data.
        EnvConfig.setServer(backend.start());
        // C100 offers two qualities with only ORIGINAL_BRAND preselected; C200 offers
        // ORIGINAL_BRAND alone; C300 gets no entry, which the second test relies on.
        backend.collection("category_qualities").add(json("{categoryCode:'C100',qualityTypeName:'',qualities:["
                + "{code:'ORIGINAL_BRAND',name:'原厂',selected:true},{code:'BRAND',name:'品牌',selected:false}]}"));
        backend.collection("category_qualities").add(json("{categoryCode:'C200',qualityTypeName:'',qualities:["
                + "{code:'ORIGINAL_BRAND',name:'原厂',selected:true}]}"));
        // Registered before the screen exists, so no event it posts is missed.
        EventBus.getDefault().register(results);
    }

    @After
    public void stopBackend() {
        // The default bus is process-wide, so unregistering stops this instance from collecting
        // events in later tests.
        EventBus.getDefault().unregister(results);
        backend.close();
    }

    /** Add "brand" quality to the first part and confirm; the publish page gets the qualities chosen per part. */
    @Test
    public void theQualitiesChosenPerPartGoBack() throws Exception {
        CECInquirySingleQualityActivity activity = openQualities("{index:0,categoryCode:'C100',originInfo:'机油滤清器'},{index:1,categoryCode:'C200',originInfo:'刹车片'}");

        RecyclerView list = activity.findViewById(res.R.id.inquiry_activity_quality_recycler);
        // findViewByPosition returns null until the row is laid out, so the wait covers both
        // binding and layout.
        InfraWait.until(() -> list.getAdapter().getItemCount() == 2 && list.getLayoutManager().findViewByPosition(0) != null);
        assertEquals(2, list.getAdapter().getItemCount());
        FlexboxLayout chips = list.getLayoutManager().findViewByPosition(0).findViewById(inquiry.R.id.mFXQuality);
        assertEquals(2, chips.getChildCount());
        // Child 1 is BRAND, the second quality in C100's seed order; clicking it adds it to the
        // preselected ORIGINAL_BRAND.
        chips.getChildAt(1).performClick();
        InfraWait.until(() -> true);

        ((Button) activity.findViewById(res.R.id.btn_confirm)).performClick();
        InfraWait.until(() -> !results.events.isEmpty());

        // Other TaggedMaps may be on the bus, so only the "singleQualities" one counts.
        TaggedMap sent = results.events.stream().filter(e -> "singleQualities".equals(e.getTag())).findFirst().orElse(null);
        assertNotNull(sent);
        List<SingleQuality> qualities = (List<SingleQuality>) sent.getParams().get("qualities");
        assertEquals(2, qualities.size());
        assertEquals(0, qualities.get(0).getIndex());
        // After the click the publish list holds both qualities in seed order, while the quality
        // list still holds only the preselected one.
        assertEquals(List.of("ORIGINAL_BRAND", "BRAND"), qualities.get(0).getPublishQualityList());
        assertEquals(List.of("ORIGINAL_BRAND"), qualities.get(0).getQualityList());
        assertEquals(List.of("ORIGINAL_BRAND"), qualities.get(1).getPublishQualityList());
        // Confirming also closes the screen.
        assertTrue(activity.isFinishing());
    }

    /** A part whose category the server offers no qualities for is left out; the others show. */
    @Test
    public void aCategoryTheServerLacksIsLeftOut() throws Exception {
        CECInquirySingleQualityActivity activity = openQualities("{index:0,categoryCode:'C300',originInfo:'雨刮片'},{index:1,categoryCode:'C200',originInfo:'刹车片'}");

        RecyclerView list = activity.findViewById(res.R.id.inquiry_activity_quality_recycler);
        // The condition is "> 0" rather than "== 2": with C300 missing, only C200's row, holding
        // its single quality, is expected.
        InfraWait.until(() -> list.getAdapter().getItemCount() > 0 && list.getLayoutManager().findViewByPosition(0) != null);
        assertEquals(1, list.getAdapter().getItemCount());
        FlexboxLayout chips = list.getLayoutManager().findViewByPosition(0).findViewById(inquiry.R.id.mFXQuality);
        assertEquals(1, chips.getChildCount());
    }

    /** Opens the quality screen by its route for the parts given (the entries of categoryCodeList). */
    private static CECInquirySingleQualityActivity openQualities(String parts) {
        // The vehicle and inquiry fields stay fixed; only the parts change from test to test.
        String query = "{carBrandId:'VW',locationId:'L1',vin:'LSVAM4187C2184847',inquiryType:'COMMON_INQUIRY',categoryCodeList:["
                + parts + "]}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CECInquirySingleQualityActivity.class)
                .putExtra("protocolUri", RouteNavigator.buildNativeUri("/inquiry/SingleQuality", query));
        // setup() takes the activity through create, start and resume, so loading has begun by the
        // time it returns.
        return Robolectric.buildActivity(CECInquirySingleQualityActivity.class, intent).setup().get();
    }

    private static JsonObject json(String text) {
        // Gson's parseString reads leniently, which accepts the unquoted keys and single-quoted
        // strings in the seeds.
        return JsonParser.parseString(text).getAsJsonObject();
    }
}
