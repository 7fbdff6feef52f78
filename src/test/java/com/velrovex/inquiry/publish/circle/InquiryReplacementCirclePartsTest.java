/*
 * Seeds the Backend with circle parts for areas 3 and 7 of one VIN, puts that VIN in
 * InquiryServiceDelegate's params and empties its selected parts. It then opens
 * CECReplacementCircleActivity by route with areaIds "3" and imageId 11. The delegate's LiveData
 * is the state the page and the test share, so start resets it before each run. The test checks
 * the query the page stored, that only area 3's part is listed, and that add puts both of its OEs
 * into the selection in order and enables submit. Last, submit must start
 * CECInquiryPublishActivity.
 */
package com.velrovex.inquiry.publish.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import java.util.List;

import app.apptype.AppApplication;
import app.image.JvmImagePipeline;
import app.inquiry5.InquiryServiceDelegate;
import app.network.InfraWait;
import app.quotation4.PlatformUikitRecentQuoteTest;
import app.resids.IdRes;
import app.route.RouteNavigator;
import backend.Backend;
import com.velrovex.inquiry.publish.bean.CECInquiryParamsBean;
import com.velrovex.inquiry.publish.publish.CECInquiryPublishActivity;
import com.zalrivik.price.R;
import replacement.bean.ReplacementOeBean;

/**
 * The parts found in a circled area, opened by the route the circle page sends (areas, picture,
 * page type): the parts of those areas are listed, "add" puts a part's OEs in the selection, and
 * submit goes on to the publish page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class InquiryReplacementCirclePartsTest {

    /**
     * Used both in the seeded parts and in the delegate's params, and the stored query must carry
     * it.
     */
    private static final String VIN = "LSVAB1234567890";
    private final Backend backend = new Backend();

    @Before
    public void start() throws Exception {
        PlatformUikitRecentQuoteTest.pointTheAppAt(backend);
        // The app starts its image loader at launch.
        JvmImagePipeline.start(RuntimeEnvironment.getApplication());
        // Area 3's part has two OEs, and the selection must keep their order: 5G0807221, then
        // 5G0807109.
        backend.collection("circleParts").add(json("{vin:'" + VIN + "', areaId:3, stdName:'前保险杠',"
                + "oeList:[{oeId:'1', oeName:'前保险杠皮', oeCode:'5G0807221', oeCodeTrim:'5G0807221', price4s:1280, count:1},"
                + "{oeId:'2', oeName:'前保险杠支架', oeCode:'5G0807109', oeCodeTrim:'5G0807109', price4s:320, count:1}]}"));
        // Area 7 is seeded but not asked for, so its part showing up would mean the page ignored
        // the area filter.
        backend.collection("circleParts").add(json("{vin:'" + VIN + "', areaId:7, stdName:'后视镜',"
                + "oeList:[{oeId:'3', oeName:'后视镜', oeCodeTrim:'5G0857507', price4s:900, count:1}]}"));
        CECInquiryParamsBean params = new CECInquiryParamsBean();
        params.setVin(VIN);
        // The route query has no vin, so the vin in the page's query can only come from these
        // params.
        InquiryServiceDelegate.getInstance().getInquiryParamsLive().setValue(params);
        // A fresh empty list, so the selection count starts at 0 and the submit button starts
        // disabled.
        InquiryServiceDelegate.getInstance().getSelectedParts().setValue(new ArrayList<>());
    }

    @After
    public void stop() {
        backend.close();
    }

    @Test
    public void addingACircledPartAndSubmitting() throws Exception {
        JsonObject query = new JsonObject();
        query.addProperty("pageType", 1);
        query.addProperty("from", "inquiryHome");
        query.addProperty("brandId", "VW");
        query.addProperty("inquiryId", "");
        // The areas go in as the string "3", and the stored query must hold them as the array [3].
        query.addProperty("areaIds", "3");
        // Sent as the number 11; the stored query reads it back as the double 11.0.
        query.addProperty("imageId", 11);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CECReplacementCircleActivity.class)
                .putExtra("protocolUri", RouteNavigator.buildNativeUri("/inquiry/replacementCircle", query.toString()));
        CECReplacementCircleActivity activity = Robolectric.buildActivity(CECReplacementCircleActivity.class, intent).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // A laid-out first row means the parts came back, so the query is stored by the time it is
        // read.
        InfraWait.until(() -> list.getAdapter() != null && list.getLayoutManager().findViewByPosition(0) != null);
        // Only the part of the circled area is listed.
        JsonObject asked = backend.collection("circleQueries").get(0);
        assertEquals(VIN, asked.get("vin").getAsString());
        assertEquals("[3]", asked.get("areaIds").toString());
        assertEquals(11.0, asked.get("imageId").getAsDouble(), 0.0);
        // The adapter count less any footer row leaves one row: area 3's single part.
        assertEquals(1, list.getAdapter().getItemCount() - footer(list));
        View submit = activity.findViewById(R.id.btn_submit);
        // Submit stays disabled while nothing is selected.
        assertFalse(submit.isEnabled());

        list.getLayoutManager().findViewByPosition(0).findViewById(IdRes.tv_action).performClick();
        // The wait reads this same list object, so it passes only if the page adds to the list in
        // place rather than setting a new one.
        List<ReplacementOeBean> selected = InquiryServiceDelegate.getInstance().getSelectedParts().getValue();
        // Two entries, one for each OE of area 3's part.
        InfraWait.until(() -> selected.size() == 2);
        assertEquals(2, selected.size());
        assertEquals("5G0807221", selected.get(0).getFastOeDetail().getOeCodeTrim());
        assertEquals("5G0807109", selected.get(1).getFastOeDetail().getOeCodeTrim());
        assertTrue(submit.isEnabled());

        submit.performClick();
        // Read without waiting: submit starts the publish page within performClick.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(CECInquiryPublishActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The load-more list adds a footer row after the parts. */
    private static int footer(RecyclerView list) {
        // Counts 1 only when the adapter is a FooterLoadMoreAdapter, whose footer takes one
        // position after the parts.
        return list.getAdapter() instanceof app.uikit.recycler.FooterLoadMoreAdapter ? 1 : 0;
    }

    static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }
}
