/*
 * Exercises the EPC detail activity under Robolectric against an in-process Backend seeded with
 * picture I1, its two numbered parts and their hot-spot rectangles, plus a picture record for the
 * first part. Each test launches CECEpcDetailActivity with intent extras shaped like a caller's.
 * It waits until the picture's fragment has laid out both part rows, then taps a row's check or
 * info view or the clear button, or presses back. Results are read from the activity's selection,
 * the fragment's part list, the result intent or the next started activity. The inquiry service
 * singleton is cleared first so needs set by another test do not leak in.
 */
package com.velrovex.inquiry.epc.detail;

import static org.junit.Assert.assertEquals;
import app.inquiry5.InquiryServiceDelegate;
import clickguard.ClickGuard;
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
import com.velrovex.inquiry.publish.bean.CECInquiryParamsBean;
import app.quotation4.PlatformUikitRecentQuoteTest;
import app.resids.IdRes;
import com.velrovex.inquiry.epc.image.CECEpcImageActivity;
import resids.ViewIds;
import backend.Backend;

/**
 * The EPC exploded-view page, opened from the catalogue home: it loads the picture's parts, the
 * user checks one, and back returns the checked parts with their exploded-view picture.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class InquiryEpcPartsDetailTest {

    /**
     * Every picture record and every launch intent carries this VIN, so the page's lookups match
     * the seeded data.
     */
    private static final String VIN = "LSVAB1234567890";
    private final Backend backend = new Backend();

    @Before
    public void start() throws Exception {
        // A fresh process has no inquiry in progress: no needs left by another test.
        InquiryServiceDelegate.getInstance().clearAll();
        // Must run before any activity is launched so its requests reach this backend.
        PlatformUikitRecentQuoteTest.pointTheAppAt(backend);
        // The app starts its image loader at launch.
        JvmImagePipeline.start(RuntimeEnvironment.getApplication());
        // Picture I1 with parts labelled 1 and 2, each with a part number, and one hot-spot
        // rectangle per label, the two not overlapping.
        backend.collection("explodedViews").add(json("{vin:'" + VIN + "', imageId:'I1', imageUri:'http://127.0.0.1:1/I1.png',"
                + "partList:[{imageLabel:'1', stdName:'气缸盖', partsName:'气缸盖总成', partsNo:'06H103064', isInquiry:true},"
                + "{imageLabel:'2', stdName:'气缸盖垫', partsName:'气缸盖密封垫', partsNo:'06H103383', isInquiry:true}],"
                + "partCoordinates:[{label:'1', left:10, top:10, right:50, bottom:50}, {label:'2', left:60, top:60, right:90, bottom:90}]}"));
        // Picture record for part 06H103064 on picture I1; the first test expects its URI on the
        // part returned by back.
        backend.collection("bombPics").add(json("{vin:'" + VIN + "', partsNum:'06H103064,', bombPics:[{partNumber:'06H103064',"
                + "images:[{imageId:'I1', bombPicUri:'http://127.0.0.1:1/I1.png', position:'1', count:'1', partNumber:'06H103064'}]}]}"));
    }

    @After
    public void stop() {
        backend.close();
    }

    @Test
    public void checkingAPartReturnsItWithItsPicture() throws Exception {
        // As the catalogue home opens a part group (openDetail, fromTag 2).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CECEpcDetailActivity.class)
                .putExtra("vin", VIN)
                .putExtra("imageId", "I1")
                .putExtra("part", "I1")
                .putExtra("partsName", "气缸盖")
                .putExtra("titleName", "朗逸 2019")
                .putExtra("keyword", "")
                .putParcelableArrayListExtra("data", new ArrayList<PartItem>())
                .putExtra("modelCatalogId", "I1")
                .putExtra("fromTag", 2)
                .putExtra("isAdd", false)
                .putExtra("fromScreen", "EpcEntry")
                .putExtra("modelId", "M1")
                .putExtra("enable", 1)
                .putStringArrayListExtra("catalogTree", new ArrayList<>(Arrays.asList("G1", "I1")))
                .putExtra("mcid", "C1");
        // setup drives the activity through resume and makes it visible, so its rows can be laid
        // out and clicked.
        CECEpcDetailActivity activity = Robolectric.buildActivity(CECEpcDetailActivity.class, intent).setup().visible().get();
        // fragmentMap is keyed by picture id; the wait holds until that fragment's view exists and
        // its list has laid out both part rows from the backend's data.
        InfraWait.until(() -> activity.fragmentMap.get("I1") != null && activity.fragmentMap.get("I1").getView() != null
                && ((RecyclerView) activity.fragmentMap.get("I1").getView().findViewById(IdRes.epcDetailRecycler)).getChildCount() == 2);
        // The backend stores each exploded-view request; the first must carry the imageId and mcid
        // given in the intent.
        JsonObject asked = backend.collection("explodedViewRequests").get(0);
        assertEquals("I1", asked.get("imageId").getAsString());
        assertEquals("C1", asked.get("mcid").getAsString());
        RecyclerView parts = activity.fragmentMap.get("I1").getView().findViewById(IdRes.epcDetailRecycler);

        // Row 0 is the first entry of partList, part 06H103064.
        View check = parts.getLayoutManager().findViewByPosition(0).findViewById(IdRes.part_check);
        // The guard is a shared flag, so clicks are allowed again before each tap.
        ClickGuard.INSTANCE.setCanClick(true);
        check.performClick();
        InfraWait.until(() -> true);
        assertEquals(1, activity.getSelectedParts().size());
        assertEquals("06H103064", activity.getSelectedParts().get(0).getPartsNo());

        // Back with one part checked finishes the page with RESULT_OK and returns the selection
        // under data.
        activity.onBackPressed();
        InfraWait.until(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        List<PartItem> back = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("data");
        assertEquals(1, back.size());
        assertEquals("06H103064", back.get(0).getPartsNo());
        // The returned part carries its picture, the URI from the bombPics record seeded in start.
        assertEquals("http://127.0.0.1:1/I1.png", back.get(0).getBombPic().getBombPicUri());
    }

    @Test
    public void clearUnchecksThePartsAndStaysOnThePage() throws Exception {
        // Clear must empty the selection and its count, unmark the part in the fragment's data,
        // and leave the page open.
        CECEpcDetailActivity activity = openWithTwoParts();
        RecyclerView parts = activity.fragmentMap.get("I1").getView().findViewById(IdRes.epcDetailRecycler);
        ClickGuard.INSTANCE.setCanClick(true);
        parts.getLayoutManager().findViewByPosition(0).findViewById(IdRes.part_check).performClick();
        InfraWait.until(() -> true);
        assertEquals(1, activity.getSelectedParts().size());

        ClickGuard.INSTANCE.setCanClick(true);
        activity.findViewById(ViewIds.btn_clear).performClick();
        InfraWait.until(() -> true);
        assertTrue(activity.getSelectedParts().isEmpty());
        assertEquals(0, activity.getSelectedCount());
        // The fragment's own part list is checked too, so the clear must reach the rows' data and
        // not only the activity's selection.
        PartItem first = activity.fragmentMap.get("I1").getPartsData().getPartList().get(0);
        assertEquals(false, first.isSelected());
        assertEquals(false, activity.isFinishing());
    }

    @Test
    public void aPartsInfoOpensItsExplodedView() throws Exception {
        CECEpcDetailActivity activity = openWithTwoParts();
        RecyclerView parts = activity.fragmentMap.get("I1").getView().findViewById(IdRes.epcDetailRecycler);
        ClickGuard.INSTANCE.setCanClick(true);
        // Row 1 is the second part; its info view starts the image activity with the parts data
        // under maindata.
        parts.getLayoutManager().findViewByPosition(1).findViewById(IdRes.part_info).performClick();
        InfraWait.until(() -> true);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CECEpcImageActivity.class.getName(), next.getComponent().getClassName());
        // The exploded view opens on the tapped part.
        assertEquals(1, ((app.parts.ImagePartsInfo) next.getSerializableExtra("maindata")).getIndex());
    }

    @Test
    public void aPartWithoutANumberIsListedBesideTheInquirysOeCodes() throws Exception {
        // Parts are being added to inquiry Q1, which already holds the cylinder head's OE code.
        CECInquiryParamsBean params = new CECInquiryParamsBean();
        // This test seeds its own records before launch: inquiry Q1 holding an OE code, a picture
        // record for that code on picture I2, and picture I2, whose second part has no partsNo.
        params.setInquiryId("Q1");
        // The inquiry in progress is set through the delegate's live params before launch, so the
        // page sees Q1.
        InquiryServiceDelegate.getInstance().getParamsLive().setValue(params);
        backend.collection("inquiries").add(json("{inquiryId:'Q1', userNeeds:[{needsName:'气缸盖', oeCode:'06H103064'}]}"));
        backend.collection("bombPics").add(json("{vin:'" + VIN + "', partsNum:'06H103064', bombPics:[{partNumber:'06H103064',"
                + "images:[{imageId:'I2', bombPicUri:'http://127.0.0.1:1/I2.png', position:'1', count:'1', partNumber:'06H103064'}]}]}"));
        // The intent below carries partsNum and no imageId; the test then waits for the fragment
        // of I2, the picture named in the record above.
        backend.collection("explodedViews").add(json("{vin:'" + VIN + "', imageId:'I2', imageUri:'http://127.0.0.1:1/I2.png',"
                + "partList:[{imageLabel:'1', stdName:'气缸盖', partsName:'气缸盖总成', partsNo:'06H103064', isInquiry:true},"
                + "{imageLabel:'2', stdName:'螺栓', partsName:'气缸盖螺栓', isInquiry:true}],"
                + "partCoordinates:[{label:'1', left:10, top:10, right:50, bottom:50}, {label:'2', left:60, top:60, right:90, bottom:90}]}"));
        // As the replacement circle opens a listed part (fromTag 5).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CECEpcDetailActivity.class)
                .putExtra("vin", VIN).putExtra("partsName", "气缸盖").putExtra("partsNum", "06H103064")
                .putExtra("titleName", "气缸盖").putExtra("fromTag", 5);
        CECEpcDetailActivity activity = Robolectric.buildActivity(CECEpcDetailActivity.class, intent).setup().visible().get();
        InfraWait.until(() -> activity.fragmentMap.get("I2") != null && activity.fragmentMap.get("I2").getView() != null
                && ((RecyclerView) activity.fragmentMap.get("I2").getView().findViewById(IdRes.epcDetailRecycler)).getChildCount() == 2);

        // I2's parts as the fragment holds them, after both rows are laid out.
        List<PartItem> listed = activity.fragmentMap.get("I2").getPartsData().getPartList();
        // The part whose number matches Q1's OE code is marked as already added; the part with no
        // number is not.
        assertTrue(listed.get(0).isAddSelect());
        assertEquals(false, listed.get(1).isAddSelect());
    }

    /** The EPC detail of picture I1, opened from the EPC entry, once its two parts are listed. */
    private static CECEpcDetailActivity openWithTwoParts() {
        // Fewer extras than the first test: picture I1, an empty selection in data, fromTag 2, the
        // entry screen name and mcid C1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CECEpcDetailActivity.class)
                .putExtra("vin", VIN).putExtra("imageId", "I1").putExtra("partsName", "气缸盖")
                .putParcelableArrayListExtra("data", new ArrayList<PartItem>()).putExtra("modelCatalogId", "I1")
                .putExtra("fromTag", 2).putExtra("fromScreen", "EpcEntry").putExtra("mcid", "C1");
        CECEpcDetailActivity activity = Robolectric.buildActivity(CECEpcDetailActivity.class, intent).setup().visible().get();
        // Returns only once both rows of I1 are laid out, so callers can reach rows 0 and 1 at
        // once.
        InfraWait.until(() -> activity.fragmentMap.get("I1") != null && activity.fragmentMap.get("I1").getView() != null
                && ((RecyclerView) activity.fragmentMap.get("I1").getView().findViewById(IdRes.epcDetailRecycler)).getChildCount() == 2);
        return activity;
    }

    /**
     * Gson's parseString is lenient, so the single-quoted, unquoted-key records above parse into
     * objects for the backend.
     */
    static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }
}
