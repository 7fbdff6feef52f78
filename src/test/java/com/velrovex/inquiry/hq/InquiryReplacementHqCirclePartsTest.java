/*
 * Opens the hq replacement circle screen through its native route for area 3 of picture 11,
 * against a test backend that holds parts for areas 3 and 7. The shared InquiryServiceDelegate is
 * given a one-brand car and an empty selection before each test, so the first test's add yields
 * exactly the two OEs of area 3. That test then submits and checks the inquiry the backend
 * received. The second test types twice into the search view and advances the main looper so the
 * later keyword is sent. Both tests open the screen through openCircleOfArea3, and the json helper
 * builds every backend record.
 */
package com.velrovex.inquiry.hq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.apptype.AppApplication;
import app.image.JvmImagePipeline;
import app.inquiry5.InquiryServiceDelegate;
import app.network.InfraWait;
import app.quotation4.PlatformUikitRecentQuoteTest;
import app.resids.IdRes;
import app.route.RouteNavigator;
import backend.Backend;
import clickguard.ClickGuard;
import com.velrovex.inquiry.publish.bean.CECInquiryParamsBean;
import com.velrovex.inquiry.publish.circle.widget.CECCircleAccessSearchView;
import com.velrovex.inquiry.publish.bean.CECInquiryVINCarBrandBean;
import com.zalrivik.price.R;
import replacement.bean.ReplacementOeBean;

/**
 * The hq circle's part list, opened by its route as the hq circle opens it for a circled area: the
 * area's parts are listed, adding one puts its OEs in the shared selection, and submitting sends
 * the inquiry with those parts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class InquiryReplacementHqCirclePartsTest {

    private static final String VIN = "LSVAB1234567890";
    private final Backend backend = new Backend();

    @Before
    public void start() throws Exception {
        PlatformUikitRecentQuoteTest.pointTheAppAt(backend);
        // The app starts its image loader at launch.
        JvmImagePipeline.start(RuntimeEnvironment.getApplication());
        // Area 3 carries two OEs in a fixed order, which is the order the selection and the sent
        // parts are checked in further down.
        backend.collection("circleParts").add(json("{vin:'" + VIN + "', areaId:3, stdName:'前保险杠',"
                + "oeList:[{oeId:'1', oeName:'前保险杠皮', oeCode:'5G0807221', oeCodeTrim:'5G0807221', price4s:1280, count:1},"
                + "{oeId:'2', oeName:'前保险杠支架', oeCode:'5G0807109', oeCodeTrim:'5G0807109', price4s:320, count:1}]}"));
        // A second area, 7, is seeded so that listing only area 3's part shows the query really
        // filters by area.
        backend.collection("circleParts").add(json("{vin:'" + VIN + "', areaId:7, stdName:'后视镜',"
                + "oeList:[{oeId:'3', oeName:'后视镜', oeCodeTrim:'5G0857507', price4s:900, count:1}]}"));
        CECInquiryVINCarBrandBean brand = new CECInquiryVINCarBrandBean();
        brand.setCarBrandCode("VW");
        brand.setCarBrandName("大众");
        brand.setSaleModelCode("M1");
        brand.setSaleModelName("朗逸 2019");
        brand.setVinCode(VIN);
        CECInquiryParamsBean params = new CECInquiryParamsBean();
        params.setVin(VIN);
        params.setCarBrandList(new ArrayList<>(Collections.singletonList(brand)));
        // Index 0 picks the only brand in the list, and its code "VW" is what the sent inquiry
        // must carry as carBrandId.
        params.setSelect(0);
        InquiryServiceDelegate.getInstance().getInquiryParamsLive().setValue(params);
        // The selection starts empty here because the delegate is shared across tests, and an
        // empty start is what makes the count below exactly 2.
        InquiryServiceDelegate.getInstance().getSelectedParts().setValue(new ArrayList<>());
    }

    @After
    public void stop() {
        backend.close();
    }

    @Test
    public void addingACircledPartAndSubmitting() throws Exception {
        HqCECReplacementCircleActivity activity = openCircleOfArea3();
        InfraWait.until(() -> {
            RecyclerView list = activity.findViewById(R.id.recyclerView);
            return list != null && list.getAdapter() != null && list.getLayoutManager().findViewByPosition(0) != null;
        });
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Only the part of the circled area is listed.
        JsonObject asked = backend.collection("circleQueries").get(0);
        assertEquals(VIN, asked.get("vin").getAsString());
        // The route passes areaIds as the string "3", and the query records it as a JSON array.
        assertEquals("[3]", asked.get("areaIds").toString());
        View submit = activity.findViewById(R.id.btn_submit);
        // With no part selected yet, submitting is disabled.
        assertFalse(submit.isEnabled());

        // The click guard is allowed right before each performClick in this test, so neither click
        // is dropped by it.
        ClickGuard.INSTANCE.setCanClick(true);
        list.getLayoutManager().findViewByPosition(0).findViewById(IdRes.tv_action).performClick();
        // The list reference is read once, so the wait below only passes if adding fills this same
        // list object.
        List<ReplacementOeBean> selected = InquiryServiceDelegate.getInstance().getSelectedParts().getValue();
        InfraWait.until(() -> selected.size() == 2);
        // The selected OEs keep the order of area 3's oeList.
        assertEquals("5G0807221", selected.get(0).getFastOeDetail().getOeCodeTrim());
        assertEquals("5G0807109", selected.get(1).getFastOeDetail().getOeCodeTrim());
        assertTrue(submit.isEnabled());

        // Submitting sends the car and both parts as a new inquiry.
        ClickGuard.INSTANCE.setCanClick(true);
        submit.performClick();
        // Submitting is asynchronous, so the test waits for the backend to store the inquiry
        // before reading it.
        InfraWait.until(() -> !backend.collection("inquiryPrices").isEmpty());
        JsonObject sent = backend.collection("inquiryPrices").get(0);
        assertEquals(VIN, sent.get("vin").getAsString());
        assertEquals("VW", sent.get("carBrandId").getAsString());
        JsonArray parts = sent.getAsJsonArray("parts");
        // Both OEs of the one added part are sent as separate parts.
        assertEquals(2, parts.size());
        assertEquals("5G0807221", parts.get(0).getAsJsonObject().get("oeCode").getAsString());
    }

    @Test
    public void theLastOfQuickEditsIsSearched() throws Exception {
        HqCECReplacementCircleActivity activity = openCircleOfArea3();
        // Waiting for the initial area query means any later query in this collection comes from
        // the typed keyword.
        InfraWait.until(() -> backend.collection("circleQueries").size() == 1);

        // Two edits in quick succession: the second one's text is searched once typing pauses.
        CECCircleAccessSearchView search = activity.findViewById(R.id.circleAccessSearchView);
        search.getEtSearch().setText("前");
        search.getEtSearch().setText("前保");
        // This moves the main looper's clock 600 ms forward, so a search posted with a delay after
        // the last edit gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The test only requires that some query carried the second edit's text, "前保".
        InfraWait.until(() -> backend.collection("circleQueries").stream()
                .anyMatch(q -> q.has("keyword") && "前保".equals(q.get("keyword").getAsString())));
    }

    /** Opens the screen as HqCECCircleActivity routes a circle that covers area 3 of picture 11. */
    static HqCECReplacementCircleActivity openCircleOfArea3() {
        // These fields mirror the route query the circle screen sends for a circled area, with
        // areaIds given as a comma-free string holding one area.
        JsonObject query = new JsonObject();
        query.addProperty("pageType", 1);
        query.addProperty("from", "");
        query.addProperty("brandId", "VW");
        query.addProperty("areaIds", "3");
        query.addProperty("imageId", 11);
        query.addProperty("inquiryId", "");
        // The route path and the JSON query are packed into one protocolUri extra, which is how
        // the screen receives its arguments.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HqCECReplacementCircleActivity.class)
                .putExtra("protocolUri", RouteNavigator.buildNativeUri("/hqinquiry/replacementCircle", query.toString()));
        // visible() attaches the window, so the list can lay out rows that findViewByPosition can
        // return.
        return Robolectric.buildActivity(HqCECReplacementCircleActivity.class, intent).setup().visible().get();
    }

    static JsonObject json(String text) {
        // Lenient Gson parsing lets the seeds above use single quotes and unquoted keys.
        return JsonParser.parseString(text).getAsJsonObject();
    }
}
