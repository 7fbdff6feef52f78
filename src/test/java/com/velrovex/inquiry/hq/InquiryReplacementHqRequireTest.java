/*
 * Drives the hq parts page against a Backend seeded in setup, and against an inquiry in progress
 * that holds one car. The backend has two common parts and one fast-OE record for that car's VIN.
 * The test waits for the parts list to fill, then taps a row. It checks the selected replacement
 * and the now enabled next button, then clicks next and reads the request the backend recorded
 * under inquiryPrices. list and tap find the parts RecyclerView and send it a down/up touch at a
 * row's centre. ClickGuard is reopened right before each user action.
 */
package com.velrovex.inquiry.hq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velrovex.storage.CTStorageProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.apptype.AppApplication;
import app.base.viewmodel.LoadViewModel;
import app.image.JvmImagePipeline;
import app.inquiry5.InquiryServiceDelegate;
import app.network.InfraWait;
import app.quotation4.PlatformUikitRecentQuoteTest;
import backend.Backend;
import clickguard.ClickGuard;
import com.velrovex.inquiry.publish.bean.CECInquiryParamsBean;
import com.velrovex.inquiry.publish.bean.CECInquiryVINCarBrandBean;
import com.velrovex.inquiry.R;
import replacement.bean.ReplacementOeBean;

/**
 * The hq parts page, opened as InquiryNavigator.openHqReplacementRequire opens it (pageType 4, the
 * car taken from the inquiry in progress): it lists the common parts; picking one looks up its OE
 * and selects it; "next" sends the inquiry with that part to the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class InquiryReplacementHqRequireTest {

    /**
     * The fastOes record, the car bean, the params and the final check on the sent request all use
     * this VIN, so changing it in one place and not the others breaks the lookup or the
     * assertions.
     */
    private static final String VIN = "LSVAB1234567890";
    /**
     * JUnit builds a new test instance per test, so each test gets its own backend; stop closes
     * it.
     */
    private final Backend backend = new Backend();

    @Before
    public void start() throws Exception {
        // A fresh process's inquiry delegate works on the view model of this application's store.
        // The one built in an earlier test keeps that test's screens as observers and, when the
        // looper was reset under a pending postValue, never delivers a posted value again.
        ((InquiryServiceDelegate) InquiryServiceDelegate.getInstance()).service =
                LoadViewModel.createDefault().get(app.inquiry5.InquiryViewModel.class);
        // A fresh process has no inquiry in progress: no parts or replacements picked by another test.
        InquiryServiceDelegate.getInstance().clearAll();
        // The selected-replacement value is reset here and again just before setParams; the list
        // set last is the one the test later reads and watches grow.
        InquiryServiceDelegate.getInstance().getSelectedReplacementLiveData().setValue(new ArrayList<>());
        PlatformUikitRecentQuoteTest.pointTheAppAt(backend);
        // Registers the storage provider so that storage lookups made through its authority
        // resolve inside Robolectric.
        Robolectric.setupContentProvider(CTStorageProvider.class);
        JvmImagePipeline.start(RuntimeEnvironment.getApplication());
        // Two common parts of type 1; together with the repair header the page shows, they give
        // the three list items the test waits for.
        backend.collection("commonParts").add(json("{standard:'机油滤清器', parts:['机油滤清器'], type:1}"));
        backend.collection("commonParts").add(json("{standard:'空气滤清器', parts:['空气滤清器'], type:1}"));
        // Only the second common part has a fast-OE record, so only a tap on adapter position 1
        // can select a part with OE 1K0129620D.
        backend.collection("fastOes").add(json("{vin:'" + VIN + "', standardName:'空气滤清器',"
                + "fastOeDetail:{oeCodeTrim:'1K0129620D', oeName:'空气滤芯', stdName:'空气滤清器', price4s:86.0}}"));
        // The page works on the inquiry in progress: its car, and no part picked yet.
        CECInquiryVINCarBrandBean brand = new CECInquiryVINCarBrandBean();
        brand.setVinCode(VIN);
        brand.setCarBrandCode("VW");
        brand.setCarBrandName("大众");
        brand.setSaleModelCode("VW-LAVIDA-2019");
        brand.setSaleModelName("朗逸 2019");
        CECInquiryParamsBean params = new CECInquiryParamsBean();
        params.setVin(VIN);
        params.setCarBrandList(new ArrayList<>(Collections.singletonList(brand)));
        // Select index 0 is the only brand in the list, so the request must carry its code as
        // carBrandId and its sale model name as carModelName.
        params.setSelect(0);
        InquiryServiceDelegate.getInstance().getSelectedReplacementLiveData().setValue(new ArrayList<>());
        InquiryServiceDelegate.getInstance().setParams(params);
    }

    @After
    public void stop() {
        backend.close();
    }

    @Test
    public void pickingACommonPartAndGoingOnSendsTheInquiry() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HqCECReplacementRequireActivity.class)
                .putExtra("pageType", 4)
                .putExtra("isModifyVin", false);
        // visible() attaches the window so the RecyclerView is laid out; without it
        // findViewByPosition in tap would find no row to touch.
        HqCECReplacementRequireActivity activity =
                Robolectric.buildActivity(HqCECReplacementRequireActivity.class, intent).setup().visible().get();

        // The two maintenance parts, then the repair header.
        InfraWait.until(() -> list(activity) != null && list(activity).getAdapter() != null
                && list(activity).getAdapter().getItemCount() == 3);
        RecyclerView common = list(activity);
        assertEquals(3, common.getAdapter().getItemCount());
        Button next = activity.findViewById(R.id.btn_next);
        // With no part picked, next stays disabled.
        assertFalse(next.isEnabled());

        ClickGuard.INSTANCE.setCanClick(true);
        // Position 1 is the second common part, the one with a fast-OE record.
        tap(common, 1);
        // The list is read once here, and the wait below re-reads this same object. The wait can
        // only pass if this list holds the picked part, either because the page adds to it or
        // because the page had already replaced it when it was read.
        List<ReplacementOeBean> selected = InquiryServiceDelegate.getInstance().getSelectedReplacementLiveData().getValue();
        InfraWait.until(() -> selected.size() == 1 && next.isEnabled());
        assertEquals("1K0129620D", selected.get(0).getFastOeDetail().getOeCodeTrim());
        assertEquals("空气滤清器", selected.get(0).getOriginBean().getStandard());
        assertTrue(next.isEnabled());

        ClickGuard.INSTANCE.setCanClick(true);
        next.performClick();
        // Sending happens after the click returns, so the test waits for the backend to record the
        // request before reading it.
        InfraWait.until(() -> !backend.collection("inquiryPrices").isEmpty());
        assertEquals(1, backend.collection("inquiryPrices").size());
        JsonObject sent = backend.collection("inquiryPrices").get(0);
        assertEquals(VIN, sent.get("vin").getAsString());
        assertEquals("VW", sent.get("carBrandId").getAsString());
        assertEquals("朗逸 2019", sent.get("carModelName").getAsString());
        assertEquals(1, sent.getAsJsonArray("parts").size());
        JsonObject part = sent.getAsJsonArray("parts").get(0).getAsJsonObject();
        assertEquals("1K0129620D", part.get("oeCode").getAsString());
        assertEquals("空气滤芯", part.get("partsName").getAsString());
    }

    /**
     * Searches only inside commonContainer and returns null while that container is absent, so the
     * waits in the test can poll it safely.
     */
    private static RecyclerView list(HqCECReplacementRequireActivity activity) {
        View common = activity.findViewById(R.id.commonContainer);
        return common == null ? null : common.findViewById(R.id.rv_replacement);
    }

    /**
     * The touch goes to the RecyclerView rather than performClick on the child, so the list's own
     * touch handling sees the gesture. For a row at left 0 and width 1080, the touch lands at x =
     * 540.
     */
    private static void tap(RecyclerView list, int position) throws InterruptedException {
        InfraWait.until(() -> list.getLayoutManager().findViewByPosition(position) != null);
        View child = list.getLayoutManager().findViewByPosition(position);
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
        // The condition is always true, so this is a single pass of InfraWait rather than a wait
        // on any state.
        InfraWait.until(() -> true);
    }

    /**
     * JsonParser.parseString parses leniently, which is why the seed strings can use single quotes
     * and unquoted names.
     */
    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }
}
