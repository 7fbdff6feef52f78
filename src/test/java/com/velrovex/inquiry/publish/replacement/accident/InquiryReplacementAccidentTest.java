/*
 * Tests the accident-repair part page: the shared replacement view model is given the inquiry's
 * VIN, the page is opened with page type 3, and parts are picked by tapping rows seeded in the
 * backend. A second test recreates the page and counts its fragments.
 */
package com.velrovex.inquiry.publish.replacement.accident;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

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
import app.base.viewmodel.LoadViewModel;
import app.inquiry.viewmodel.CECReplacementViewModel;
import app.base.viewmodel.LoadViewModel;
import app.inquiry5.InquiryServiceDelegate;
import app.network.InfraWait;
import app.quotation4.PlatformUikitRecentQuoteTest;
import backend.Backend;
import com.velrovex.inquiry.publish.bean.CECInquiryParamsBean;
import com.zalrivik.price.R;
import replacement.bean.ReplacementOeBean;

/**
 * Accident-repair parts: the page lists the server's accident part names; tapping one looks up its
 * OE for the inquiry's VIN and adds it to the selection; "next" returns to the part page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class InquiryReplacementAccidentTest {

    /**
     * A new backend per test instance, so seeded parts and recorded searches start fresh each
     * time.
     */
    private final Backend backend = new Backend();

    @Before
    public void start() throws Exception {
        // Points the app's network layer at this backend before any page is built.
        PlatformUikitRecentQuoteTest.pointTheAppAt(backend);
        // The selection lives in the app-wide inquiry delegate: start from none.
        // A fresh process's inquiry delegate works on the view model of this application's store
        // (see InquiryReplacementHqRequireTest).
        ((InquiryServiceDelegate) InquiryServiceDelegate.getInstance()).service =
                LoadViewModel.createDefault().get(app.inquiry5.InquiryViewModel.class);
        // Starting from an empty selection keeps earlier picks from leaking into this test.
        InquiryServiceDelegate.getInstance().getSelectedReplacementLiveData().setValue(new ArrayList<>());
        // Two accident parts are seeded. Only the front bumper has a fast OE, which is why the
        // test taps row 0.
        backend.collection("accidentParts").add(json("{standard:'前保险杠', parts:['前保险杠']}"));
        backend.collection("accidentParts").add(json("{standard:'左前大灯', parts:['左前大灯']}"));
        // The VIN must match the one set on the view model, or the lookup finds nothing.
        backend.collection("fastOes").add(json("{vin:'LSVAB1234567890', standardName:'前保险杠',"
                + "fastOeDetail:{oeCodeTrim:'5G0807221', oeName:'前保险杠皮', stdName:'前保险杠'}}"));
    }

    @After
    public void stop() {
        backend.close();
    }

    @Test
    public void pickingAnAccidentPartAddsItsOe() throws Exception {
        // The part page (pageType 3) has set the inquiry's VIN on the shared view model before it
        // opens this page with its page type.
        CECInquiryParamsBean params = new CECInquiryParamsBean();
        params.setVin("LSVAB1234567890");
        // The page gets its VIN from this shared view model rather than from the intent, so it
        // must be set before the page is built.
        CECReplacementViewModel viewModel = LoadViewModel.createDefault().get(CECReplacementViewModel.class);
        viewModel.setInquiryParams(params);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CECReplacementAccidentActivity.class)
                .putExtra("pageType", 3);
        CECReplacementAccidentActivity activity = Robolectric.buildActivity(CECReplacementAccidentActivity.class, intent)
                .setup().visible().get();

        RecyclerView list = activity.findViewById(R.id.rv_replacement);
        // Waiting for two laid-out children ensures both rows are on screen before row 0 is
        // tapped.
        InfraWait.until(() -> list.getChildCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
        Button submit = activity.findViewById(R.id.btnSubmitReplacement);
        assertFalse(submit.isEnabled());

        tap(list, 0);
        // Here the selection is read from the replacement view model that the page itself shares.
        List<ReplacementOeBean> selected = viewModel.getSelectedReplacementLiveData().getValue();
        InfraWait.until(() -> selected.size() == 1);
        assertEquals(1, selected.size());
        assertEquals("5G0807221", selected.get(0).getFastOeDetail().getOeCodeTrim());
        assertEquals("前保险杠", selected.get(0).getOriginBean().getStandard());
        // The OE was looked up for this VIN and part name.
        JsonObject search = backend.collection("partSearches").get(0);
        assertEquals("LSVAB1234567890", search.get("vin").getAsString());
        assertEquals("前保险杠", search.get("keyWord").getAsString());
        assertTrue(submit.isEnabled());

        activity.findViewById(R.id.btn_next).performClick();
        // Next finishes the page with RESULT_OK instead of starting a new page.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    /** Turning the device recreates the page: it still holds one part list and one selection, not two of each. */
    @Test
    public void aRecreatedPageKeepsOneOfEachList() {
        CECInquiryParamsBean params = new CECInquiryParamsBean();
        params.setVin("LSVAB1234567890");
        LoadViewModel.createDefault().get(CECReplacementViewModel.class).setInquiryParams(params);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CECReplacementAccidentActivity.class)
                .putExtra("pageType", 3);
        // recreate() destroys the activity and builds it again, as a configuration change would.
        CECReplacementAccidentActivity activity = Robolectric.buildActivity(CECReplacementAccidentActivity.class, intent)
                .setup().recreate().get();

        int accident = 0;
        int selected = 0;
        // Counts the fragments that remain after recreation. A page that adds its fragments again
        // would show two of each.
        for (androidx.fragment.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CECReplacementAccidentFragment) accident++;
            if (fragment instanceof com.velrovex.inquiry.publish.replacement.selected.CECReplacementSelectedFragment) selected++;
        }
        assertEquals(1, accident);
        assertEquals(1, selected);
    }

    /**
     * Taps a laid-out row at its centre: a down event, then an up event 40 ms later at the same
     * point.
     */
    static void tap(RecyclerView list, int position) throws InterruptedException {
        InfraWait.until(() -> list.getLayoutManager().findViewByPosition(position) != null);
        View child = list.getLayoutManager().findViewByPosition(position);
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
        InfraWait.until(() -> true);
    }

    /**
     * Gson's parseString reads leniently, which allows the single-quoted seed text.
     */
    static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }
}
