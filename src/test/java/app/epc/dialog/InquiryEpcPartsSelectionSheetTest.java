/*
 * Opens the EPC detail activity for one VIN and picture against a local backend. The backend holds
 * an exploded view of two parts and bomb-picture data for the first. The test checks both parts in
 * the picture's list and then removes one through the selection sheet. It reads the activity's
 * fragmentMap, bottomView and bottomSheet directly, and the activity lives in another package, so
 * those members must stay public. Each step waits before looking up views, since lists lay out
 * asynchronously. The order matters, because the sheet lists only parts that have already been
 * checked.
 */
package app.epc.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.apptype.AppApplication;
import app.image.JvmImagePipeline;
import app.network.InfraWait;
import app.parts.PartItem;
import app.quotation4.PlatformUikitRecentQuoteTest;
import app.resids.IdRes;
import com.velrovex.inquiry.epc.detail.CECEpcDetailActivity;
import resids.ViewIds;
import backend.Backend;

/**
 * The EPC selection sheet of the exploded-view page: it lists the parts checked so far, and
 * tapping one there takes it out of the selection and unchecks it in the picture's part list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class InquiryEpcPartsSelectionSheetTest {

    /**
     * The VIN ties the seeded exploded view and bomb pictures to the intent the activity is opened
     * with.
     */
    private static final String VIN = "LSVAB1234567890";
    private final Backend backend = new Backend();

    @Before
    public void start() throws Exception {
        // Reuses another test's helper to aim the app at this backend.
        PlatformUikitRecentQuoteTest.pointTheAppAt(backend);
        // The app starts its image loader at launch.
        JvmImagePipeline.start(RuntimeEnvironment.getApplication());
        // Part labels 1 and 2 match the coordinate labels, and both parts are marked for inquiry.
        // The first part's number, 06H103064, is the one the bomb-picture data lists.
        backend.collection("explodedViews").add(json("{vin:'" + VIN + "', imageId:'I1', imageUri:'http://127.0.0.1:1/I1.png',"
                + "partList:[{imageLabel:'1', stdName:'气缸盖', partsName:'气缸盖总成', partsNo:'06H103064', isInquiry:true},"
                + "{imageLabel:'2', stdName:'气缸盖垫', partsName:'气缸盖密封垫', partsNo:'06H103383', isInquiry:true}],"
                + "partCoordinates:[{label:'1', left:10, top:10, right:50, bottom:50}, {label:'2', left:60, top:60, right:90, bottom:90}]}"));
        backend.collection("bombPics").add(json("{vin:'" + VIN + "', partsNum:'06H103064,', bombPics:[{partNumber:'06H103064',"
                + "images:[{imageId:'I1', bombPicUri:'http://127.0.0.1:1/I1.png', position:'1', count:'1', partNumber:'06H103064'}]}]}"));
    }

    @After
    public void stop() {
        backend.close();
    }

    @Test
    public void removingAPartFromTheSheetUnchecksIt() throws Exception {
        // As the catalogue home opens a part group (openDetail, fromTag 2).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CECEpcDetailActivity.class)
                .putExtra("vin", VIN)
                .putExtra("imageId", "I1")
                .putExtra("partsName", "气缸盖")
                .putExtra("titleName", "朗逸 2019")
                .putParcelableArrayListExtra("data", new ArrayList<PartItem>())
                .putExtra("modelCatalogId", "I1")
                .putExtra("fromTag", 2)
                .putExtra("fromScreen", "EpcEntry")
                .putExtra("modelId", "M1")
                .putStringArrayListExtra("catalogTree", new ArrayList<>(Arrays.asList("G1", "I1")))
                .putExtra("mcid", "C1");
        // visible() attaches the window, so the RecyclerViews lay out children and the child count
        // below can reach 2.
        CECEpcDetailActivity activity = Robolectric.buildActivity(CECEpcDetailActivity.class, intent).setup().visible().get();
        // The fragment is keyed by imageId I1. The wait ends once its list shows both seeded
        // parts.
        InfraWait.until(() -> activity.fragmentMap.get("I1") != null && activity.fragmentMap.get("I1").getView() != null
                && ((RecyclerView) activity.fragmentMap.get("I1").getView().findViewById(IdRes.epcDetailRecycler)).getChildCount() == 2);
        RecyclerView parts = activity.fragmentMap.get("I1").getView().findViewById(IdRes.epcDetailRecycler);
        // Checks both rows, position 0 first, so the selection holds 06H103064 then 06H103383.
        parts.getLayoutManager().findViewByPosition(0).findViewById(IdRes.part_check).performClick();
        parts.getLayoutManager().findViewByPosition(1).findViewById(IdRes.part_check).performClick();
        InfraWait.until(() -> true);
        assertEquals(2, activity.getSelectedParts().size());

        // The bottom bar's selection count opens the sheet with both parts.
        activity.bottomView.findViewById(ViewIds.tv_selected_info).performClick();
        InfraWait.until(() -> true);
        assertTrue(activity.bottomSheet.isShowing());
        // The sheet's list lives in its selectView.
        RecyclerView listed = activity.bottomSheet.selectView.findViewById(ViewIds.rv_selected);
        InfraWait.until(() -> listed.getChildCount() == 2);
        assertEquals(2, listed.getAdapter().getItemCount());

        // The sheet's first row is 06H103064, so after the tap only 06H103383 should remain, both
        // in the activity's selection and in the sheet's adapter.
        listed.getLayoutManager().findViewByPosition(0).findViewById(IdRes.summary_item).performClick();
        InfraWait.until(() -> true);
        assertEquals(1, activity.getSelectedParts().size());
        assertEquals("06H103383", activity.getSelectedParts().get(0).getPartsNo());
        assertEquals(1, listed.getAdapter().getItemCount());
        InfraWait.until(() -> true);
        // The picture list's first row is read again: its check must now be off, which shows the
        // sheet's removal reached the list.
        android.widget.Checkable firstCheck = parts.getLayoutManager().findViewByPosition(0).findViewById(IdRes.part_check);
        assertFalse(firstCheck.isChecked());
    }

    /**
     * Gson's parseString reads leniently, which is why the single-quoted text with unquoted keys
     * used above parses.
     */
    static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }
}
