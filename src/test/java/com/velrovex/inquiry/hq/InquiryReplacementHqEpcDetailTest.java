package com.velrovex.inquiry.hq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.apptype.AppApplication;
import app.inquiry5.InquiryServiceDelegate;
import app.image.JvmImagePipeline;
import app.network.InfraWait;
import app.quotation4.PlatformUikitRecentQuoteTest;
import app.resids.IdRes;
import backend.Backend;
import clickguard.ClickGuard;
import replacement.bean.FastOeDetail;
import replacement.bean.ReplacementOeBean;

/**
 * The hq EPC detail, opened as the hq circle's part list opens it for one OE code: it asks for the
 * code's exploded-view pictures, lists the first picture's parts, and checking a part adds it to
 * the page's selection (counted in the bottom bar).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class InquiryReplacementHqEpcDetailTest {

    private static final String VIN = "LSVAB1234567890";
    private final Backend backend = new Backend();

    @Before
    public void start() throws Exception {
        PlatformUikitRecentQuoteTest.pointTheAppAt(backend);
        // The inquiry being written holds no parts yet.
        InquiryServiceDelegate.getInstance().getSupplierList().setValue(new ArrayList<>());
        // The app starts its image loader at launch.
        JvmImagePipeline.start(RuntimeEnvironment.getApplication());
        backend.collection("bombPics").add(json("{vin:'" + VIN + "', partsNum:'06H103064', bombPics:[{partNumber:'06H103064',"
                + "images:[{imageId:'I1', bombPicUri:'http://127.0.0.1:1/I1.png', position:'1', count:'1', partNumber:'06H103064'}]}]}"));
        backend.collection("explodedViews").add(json("{vin:'" + VIN + "', imageId:'I1', imageUri:'http://127.0.0.1:1/I1.png',"
                + "partList:[{imageLabel:'1', stdName:'气缸盖', partsName:'气缸盖总成', partsNo:'06H103064', isInquiry:true},"
                + "{imageLabel:'2', stdName:'气缸盖垫', partsName:'气缸盖密封垫', partsNo:'06H103383', isInquiry:true}],"
                + "partCoordinates:[{label:'1', left:10, top:10, right:50, bottom:50}, {label:'2', left:60, top:60, right:90, bottom:90}]}"));
    }

    @After
    public void stop() {
        backend.close();
    }

    @Test
    public void listsAPicturesPartsAndAddsOne() throws Exception {
        HqCECEpcDetailActivity activity = openFromTheCircle();

        // The picture's parts were asked for by the VIN, the picture and the OE code.
        JsonObject asked = backend.collection("explodedCoordinateRequests").get(0);
        assertEquals(VIN, asked.get("vin").getAsString());
        assertEquals("I1", asked.get("imageId").getAsString());
        assertEquals("06H103064", asked.get("oeCode").getAsString());

        RecyclerView parts = activity.fragmentMap.get("I1").getView().findViewById(IdRes.epcDetailRecycler);
        View second = parts.getLayoutManager().findViewByPosition(1);
        ClickGuard.INSTANCE.setCanClick(true);
        second.findViewById(IdRes.part_check).performClick();
        InfraWait.until(() -> activity.getSelectedItems() != null && activity.getSelectedItems().size() == 1);

        assertEquals("06H103383", activity.getSelectedItems().get(0).getPartsNo());
        assertEquals("I106H103383", activity.getSelectedItems().get(0).getPartId());
        assertEquals(View.VISIBLE, activity.bottomView.countView.getVisibility());
        assertEquals("1", activity.bottomView.countView.getText().toString());
    }

    @Test
    public void aPartTheInquiryAlreadyHoldsCannotBeCheckedAgain() throws Exception {
        // The inquiry being written already holds the cylinder head gasket.
        ReplacementOeBean held = new ReplacementOeBean();
        held.setFastOeDetail(new FastOeDetail(1, false, false, "06H103383", "气缸盖密封垫", 0.0, "N1", null, null));
        InquiryServiceDelegate.getInstance().getSupplierList().setValue(new ArrayList<>(List.of(held)));
        HqCECEpcDetailActivity activity = openFromTheCircle();

        RecyclerView parts = activity.fragmentMap.get("I1").getView().findViewById(IdRes.epcDetailRecycler);
        assertTrue(parts.getLayoutManager().findViewByPosition(0).findViewById(IdRes.part_check).isEnabled());
        assertFalse(parts.getLayoutManager().findViewByPosition(1).findViewById(IdRes.part_check).isEnabled());
    }

    @Test
    public void aCheckedPartIsSavedWhenTheInquiryHasNoPartsListYet() throws Exception {
        // The inquiry being written has not set its parts list (a fresh process has none).
        InquiryServiceDelegate.getInstance().getSupplierList().setValue(null);
        HqCECEpcDetailActivity activity = openFromTheCircle();
        RecyclerView parts = activity.fragmentMap.get("I1").getView().findViewById(IdRes.epcDetailRecycler);
        ClickGuard.INSTANCE.setCanClick(true);
        parts.getLayoutManager().findViewByPosition(1).findViewById(IdRes.part_check).performClick();
        InfraWait.until(() -> activity.getSelectedItems() != null && activity.getSelectedItems().size() == 1);

        // The append dialog's first option (4097) saves the selection and returns to the caller.
        activity.onResult(4097, null, 0);
        assertEquals(1, InquiryServiceDelegate.getInstance().getSupplierList().getValue().size());
        assertTrue(activity.isFinishing());
    }

    /** The EPC detail as HqCECReplacementCircleActivity opens it for a listed part, once its two parts are listed. */
    private static HqCECEpcDetailActivity openFromTheCircle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HqCECEpcDetailActivity.class)
                .putExtra("vin", VIN)
                .putExtra("partsName", "气缸盖")
                .putExtra("partsNum", "06H103064")
                .putExtra("price4s", "1280.0")
                .putExtra("titleName", "气缸盖")
                .putExtra("fromTag", 5);
        HqCECEpcDetailActivity activity = Robolectric.buildActivity(HqCECEpcDetailActivity.class, intent).setup().visible().get();
        InfraWait.until(() -> activity.fragmentMap.get("I1") != null && activity.fragmentMap.get("I1").getView() != null
                && ((RecyclerView) activity.fragmentMap.get("I1").getView().findViewById(IdRes.epcDetailRecycler)).getChildCount() == 2);
        return activity;
    }

    static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }
}
