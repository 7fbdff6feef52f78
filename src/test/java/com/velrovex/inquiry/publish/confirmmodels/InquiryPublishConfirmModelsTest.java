/*
 * Tests the car-model confirm page against a local Backend that each test starts, points the app's
 * server config at, and closes afterwards. The backend holds one picture-demand record for the
 * VIN. Each test opens the page through openToModify with params listing the given brands, then
 * drives the page. demandsFor reads the backend's request log to see which brand each
 * picture-demand query asked for, and tap sends a real touch pair to a list row and then lets the
 * main looper run.
 */
package com.velrovex.inquiry.publish.confirmmodels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velrovex.inquiry.publish.bean.CECInquiryParamsBean;
import com.velrovex.inquiry.publish.bean.CECInquiryVINCarBrandBean;
import com.velrovex.inquiry.publish.dialog.CECInquirySelectVINResultBrandDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import app.config.EnvConfig;
import app.network.InfraWait;
import backend.Backend;
import resids.ViewIds;

/**
 * Confirming the car model (CECConfirmModelsActivity), opened as the parts requirement page opens
 * it when a nameplate matched several models: the user switches to another model, its picture
 * demands are fetched, and confirming returns the params with that model chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class InquiryPublishConfirmModelsTest {

    /**
     * The seeded demand record and every brand built by brand() carry this VIN, so the params and
     * the backend's data describe the same car.
     */
    private static final String VIN = "LSVAM4187C2184847";

    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new Backend();
        // The server address must be set before any activity is built, so that the page's requests
        // reach this backend and show up in backend.requests.
        EnvConfig.setServer(backend.start());
        // The record's carModel is the value the first test expects back as the result's nameplate
        // car model.
        backend.collection("pictureDemands").add(json("{vin:'" + VIN + "',pictureDemands:['NAMEPLATE'],carModel:'明锐 2019',"
                + "historyPictureResource:[{resourceType:'NAMEPLATE',resourceUrl:'https://img.example/np.jpg'}]}"));
    }

    @After
    public void stopBackend() {
        backend.close();
    }

    private static CECInquiryVINCarBrandBean brand(String code, String name) {
        CECInquiryVINCarBrandBean brand = new CECInquiryVINCarBrandBean();
        brand.setVinCode(VIN);
        brand.setCarBrandCode(code);
        brand.setCarBrandName(name);
        // Every brand is marked supported, so no test exercises an unsupported brand.
        brand.setSupport(true);
        return brand;
    }

    /** Switch the model to the second one and confirm; the page returns the params with that model selected. */
    @Test
    public void anotherModelIsPickedAndConfirmed() throws Exception {
        CECConfirmModelsActivity activity = openToModify(brand("VW", "大众"), brand("SK", "斯柯达"));
        assertNotNull(activity.getToolbar().getToolbarView().getNavigationIcon());
        // The page queries demands for the selected brand (index 0, "VW") on its own. The test
        // waits for exactly one recorded query before checking the order.
        InfraWait.until(() -> demandsFor().size() == 1);
        assertEquals(List.of("VW"), demandsFor());

        activity.findViewById(ViewIds.brandLayoutId).performClick();
        InfraWait.until(() -> activity.getSupportFragmentManager().findFragmentByTag("CECInquirySelectVINResultBrandDialog") != null);
        CECInquirySelectVINResultBrandDialog dialog = (CECInquirySelectVINResultBrandDialog)
                activity.getSupportFragmentManager().findFragmentByTag("CECInquirySelectVINResultBrandDialog");
        assertNotNull(dialog);
        RecyclerView list = dialog.getDialog().findViewById(ViewIds.brandRecyclerId);
        // findViewByPosition returns null until the row has been laid out, and tap reads the row's
        // bounds, so the test waits for row 1 first.
        InfraWait.until(() -> list.getLayoutManager().findViewByPosition(1) != null);
        tap(list, 1);
        // Picking row 1 ("SK") sends a second demand query, which makes the log read VW, then SK.
        InfraWait.until(() -> demandsFor().size() == 2);
        assertEquals(List.of("VW", "SK"), demandsFor());

        TextView confirm = activity.findViewById(resources.R.id.cec_confirm_btn);
        assertEquals("确定", confirm.getText().toString());
        confirm.performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        CECInquiryParamsBean result = (CECInquiryParamsBean) shadow.getResultIntent().getSerializableExtra("inquiryParams");
        // Index 1 is "SK" because openToModify keeps the order it was given: VW, SK.
        assertEquals(1, result.getSelect());
        assertEquals("SK", result.getCarBrandList().get(result.getSelect()).getCarBrandCode());
        assertEquals("明锐 2019", result.getNameplate().getCarModel());
        assertTrue(activity.isFinishing());
    }

    /** Pictures handed to the bound nameplate view stay in its uploader. */
    @Test
    public void nameplatePicturesSetAfterBindingStay() throws Exception {
        CECConfirmModelsActivity activity = openToModify(brand("VW", "大众"));
        // The test checks pictures set after binding, so it waits for the listeners before calling
        // setInputData.
        InfraWait.until(() -> activity.nameplateView.listenersBound);

        activity.nameplateView.setInputData(JsonParser.parseString(
                "[{mediaType:'PICTURE',url:'https://img.example/np2.jpg'}]"));

        assertEquals(List.of("https://img.example/np2.jpg"), activity.nameplateView.getNameplateList());
    }

    /** The confirm page as modifying the car's models opens it, for the VIN's brands with the first selected. */
    private static CECConfirmModelsActivity openToModify(CECInquiryVINCarBrandBean... brands) {
        CECInquiryParamsBean params = new CECInquiryParamsBean();
        params.setVin(VIN);
        // The list is copied into an ArrayList because List.of returns an immutable list.
        params.setCarBrandList(new ArrayList<>(List.of(brands)));
        params.setSelect(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CECConfirmModelsActivity.class)
                .putExtra("fromPage", "modifyCarModels")
                .putExtra("inquiryParams", params);
        // setup() takes the activity through create, start and resume, and the page starts its
        // first demand query during this.
        return Robolectric.buildActivity(CECConfirmModelsActivity.class, intent).setup().get();
    }

    /** The brand ids of the picture-demand queries made so far, in order. */
    private List<String> demandsFor() {
        // The brand ids are read from each request's JSON body and keep the order of the backend's
        // request log. The result is empty if no demand query has been made yet.
        return backend.requests.stream().filter(r -> r.path.equals("/inquiries/picture_demands"))
                .map(r -> r.json().get("carBrandId").getAsString()).collect(Collectors.toList());
    }

    private static void tap(RecyclerView list, int position) throws InterruptedException {
        View child = list.getLayoutManager().findViewByPosition(position);
        // The tap point is the row's centre in the list's coordinates. For example, left 0 and
        // width 1080 give x = 540.
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
        // Ten rounds of idling, each followed by a 20 ms sleep, give about 200 ms of real time.
        // This lets background work post its results back to the main looper.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Gson's parseString is lenient, so the test's single-quoted strings and unquoted keys parse
     * as JSON.
     */
    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }
}
