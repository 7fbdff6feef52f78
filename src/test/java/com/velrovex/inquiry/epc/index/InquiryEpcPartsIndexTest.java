/*
 * Drives the EPC catalogue activity through its native route under Robolectric, against a Backend
 * seeded with a two-level catalogue for one VIN. The catalogue holds two main groups, each with
 * one leaf part, plus one standard-name entry. The first test checks that the first group's header
 * and part fill the car-model list and that tapping the part starts the EPC detail with its ids.
 * The second checks that searching part of a name and picking the result narrows the groups and
 * sends a new category request with the picked name. The third checks that an empty VIN in the
 * route finishes the page during create.
 */
package com.velrovex.inquiry.epc.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.stream.Collectors;

import app.apptype.AppApplication;
import app.carmodel.CarModelItem;
import app.network.InfraWait;
import app.quotation4.PlatformUikitRecentQuoteTest;
import app.route.RouteNavigator;
import backend.Backend;
import com.velrovex.inquiry.epc.detail.CECEpcDetailActivity;

/**
 * The EPC catalogue home, opened by its route as the EPC entry does: it lists the car's main
 * groups, shows the first group's parts, opens a part's exploded view, and a search narrows the
 * groups to those holding the picked part name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class InquiryEpcPartsIndexTest {

    private static final String VIN = "LSVAB1234567890";
    private final Backend backend = new Backend();

    @Before
    public void start() throws Exception {
        // Must run before open so the page's requests reach this backend.
        PlatformUikitRecentQuoteTest.pointTheAppAt(backend);
        // Main groups have an empty pid and catalogLevel 1; each leaf names its group in pid and
        // carries the mcid that is passed on to the detail page.
        catalog("{id:'G1', modelCatalogId:'G1', pid:'', name:'发动机', hasChild:true, catalogLevel:1, modelId:'M1'}");
        catalog("{id:'G2', modelCatalogId:'G2', pid:'', name:'车身', hasChild:true, catalogLevel:1, modelId:'M1'}");
        catalog("{id:'I1', modelCatalogId:'I1', pid:'G1', name:'气缸盖', hasChild:false, catalogLevel:2, modelId:'M1', mcid:'C1'}");
        catalog("{id:'I2', modelCatalogId:'I2', pid:'G2', name:'前保险杠', hasChild:false, catalogLevel:2, modelId:'M1', mcid:'C2'}");
        // The only standard name seeded, and the single search result expected below.
        backend.collection("standardNames").add(json("{vin:'" + VIN + "', standard:'前保险杠', alias:'前杠'}"));
    }

    @After
    public void stop() {
        backend.close();
    }

    @Test
    public void groupsPartsAndOpeningAnExplodedView() throws Exception {
        CECEPCIndexActivity activity = open();
        // recycleView holds the first group's header and its one part, hence two items.
        InfraWait.until(() -> activity.recycleView.getAdapter() != null && activity.recycleView.getAdapter().getItemCount() == 2);
        assertEquals(2, activity.mainGroupView.getAdapter().getItemCount());
        // The first group is shown: its header and its one part.
        List<CarModelItem> shown = activity.inquiryViewModel.getCarModels().getValue();
        assertEquals("发动机", shown.get(0).getName());
        assertEquals("气缸盖", shown.get(1).getName());

        // Position 1 is the part row; position 0 is the group header.
        tap(activity.recycleView, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(CECEpcDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(VIN, next.getStringExtra("vin"));
        assertEquals("I1", next.getStringExtra("imageId"));
        assertEquals("M1", next.getStringExtra("modelId"));
        // The leaf's mcid C1 reaches the detail intent.
        assertEquals("C1", next.getStringExtra("mcid"));
    }

    @Test
    public void searchNarrowsTheGroupsToThePickedPartName() throws Exception {
        CECEPCIndexActivity activity = open();
        InfraWait.until(() -> activity.mainGroupView.getAdapter().getItemCount() == 2);

        // Tapping the search entry switches the page into search mode, where the search view's
        // text drives the search fragment.
        activity.searchEntryView.performClick();
        assertTrue(activity.isSearchActive());
        activity.searchView.getEtSearchText().setText("保险");
        InfraWait.until(() -> activity.searchFragment.adapter != null && activity.searchFragment.adapter.getItemCount() == 1);
        assertEquals("前保险杠", activity.searchFragment.adapter.getItems().get(0).getStandard());

        // Picking the result reloads the groups for that name and shows it as the keyword.
        tap(activity.searchFragment.recyclerView, 0);
        InfraWait.until(() -> activity.mainGroupView.getAdapter().getItemCount() == 1);
        assertEquals(1, activity.mainGroupView.getAdapter().getItemCount());
        assertEquals("前保险杠", activity.keywordText.getText().toString());
        // The groups were asked for again with the picked name.
        List<String> keywords = backend.collection("partSearches").stream()
                .filter(s -> "epc_categories".equals(s.get("lookup").getAsString()) && s.has("keyWord") && !s.get("keyWord").isJsonNull())
                .map(s -> s.get("keyWord").getAsString()).collect(Collectors.toList());
        // partSearches keeps each search request; only epc_categories lookups with a non-null
        // keyWord are kept above, and one of them must carry the picked name.
        assertTrue(keywords.contains("前保险杠"));
        // The remaining group is shown with its part.
        InfraWait.until(() -> activity.inquiryViewModel.getCarModels().getValue() != null
                && "车身".equals(activity.inquiryViewModel.getCarModels().getValue().get(0).getName()));
        // After the header 车身 comes its leaf part at position 1.
        assertEquals("前保险杠", activity.inquiryViewModel.getCarModels().getValue().get(1).getName());
    }

    @Test
    public void aRouteWithAnEmptyVinClosesThePage() {
        JsonObject data = new JsonObject();
        data.addProperty("vinCode", "");
        data.addProperty("name", "朗逸 2019");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CECEPCIndexActivity.class)
                .putExtra("protocolUri", RouteNavigator.buildNativeUri("/inquiry/epc/index", data.toString()));
        // Only create is driven: with an empty vinCode the activity must already be finishing when
        // create returns.
        CECEPCIndexActivity activity = Robolectric.buildActivity(CECEPCIndexActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
    }

    /**
     * Builds the route JSON and launches the page through its protocolUri extra; callers wait for
     * the page's data themselves.
     */
    private CECEPCIndexActivity open() {
        // As EpcNavigator.open routes it: the VIN, the car's name and its brand as JSON text.
        JsonObject data = new JsonObject();
        data.addProperty("vinCode", VIN);
        data.addProperty("name", "朗逸 2019");
        data.addProperty("epcModeCode", "VW01");
        // carBrand is itself JSON text, nested as a string value.
        data.addProperty("carBrand", "{\"vin\":\"" + VIN + "\",\"brand\":\"VW\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CECEPCIndexActivity.class)
                .putExtra("protocolUri", RouteNavigator.buildNativeUri("/inquiry/epc/index", data.toString()));
        return Robolectric.buildActivity(CECEPCIndexActivity.class, intent).setup().visible().get();
    }

    /**
     * Waits until the row is laid out, then taps its centre in the list's coordinates.
     */
    static void tap(RecyclerView list, int position) throws InterruptedException {
        InfraWait.until(() -> list.getLayoutManager().findViewByPosition(position) != null);
        View child = list.getLayoutManager().findViewByPosition(position);
        // A child's left and top are relative to the list that receives the events; for left 0 and
        // width 100, x is 50.
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up follows the down by 40 ms at the same point, so the list sees a tap and not a
        // drag.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
        InfraWait.until(() -> true);
    }

    /**
     * Stamps each catalogue entry with the test VIN before storing it.
     */
    private void catalog(String entry) {
        JsonObject o = json(entry);
        o.addProperty("vin", VIN);
        backend.collection("epcCatalog").add(o);
    }

    /**
     * Gson's lenient parse accepts the single-quoted, unquoted-key entries above.
     */
    static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }
}
