/*
 * Drives the new-inquiry part picker against an in-process backend: each test seeds collections,
 * opens the page as the inquiry flow does, and acts through taps, typed text or the old-part photo
 * view. The part selection lives in the app-wide inquiry delegate, so every test resets it before
 * opening the page. Helpers find rows by part name, tap the centre of a laid-out row, and parse
 * the lenient JSON used for seeding.
 */
package com.velrovex.inquiry.publish.replacement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import io.reactivex.plugins.RxJavaPlugins;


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

import app.analytics3.AnalyticsTracker;
import app.apptype.AppApplication;
import app.apptype.UserSession;
import com.velrovex.base.bean.UserInfoEntity;
import com.zalrivik.price.common.CECSdkInitHelper;
import app.image.JvmImagePipeline;
import app.base.viewmodel.LoadViewModel;
import app.inquiry5.InquiryServiceDelegate;
import app.network.InfraWait;
import app.quotation4.PlatformUikitRecentQuoteTest;
import app.resids.AppResources;
import backend.Backend;
import com.velrovex.inquiry.publish.bean.CECInquiryParamsBean;
import com.velrovex.inquiry.publish.bean.CECInquiryVINCarBrandBean;
import com.velrovex.inquiry.publish.publish.CECInquiryPublishActivity;
import com.velrovex.inquiry.publish.replacement.widget.CECOldPartView;
import com.velrovex.platform.uikit.imageupload.CECOldPartImageUploadView;
import com.zalrivik.price.R;
import replacement.bean.ReplacementOeBean;

/**
 * Adding parts to a new inquiry: the page lists the car's common parts (by VIN and brand); tapping
 * one looks up its OE and puts it in the selected tab (a repair part with the parts recommended with
 * it); "next" goes on to the publish page. The search box lists the car's catalogue parts that match
 * the typed word.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class InquiryReplacementRequireTest {

    /**
     * Used both for the opening intent and the seeded records, so the backend's filters only match
     * when the page asks for this car.
     */
    private static final String VIN = "LSVAB1234567890";
    /**
     * A new backend for each test instance, so seeded collections and recorded requests never
     * carry over between tests.
     */
    private final Backend backend = new Backend();

    @Before
    public void start() throws Exception {
        // Points the app's network layer at this backend before any page is built.
        PlatformUikitRecentQuoteTest.pointTheAppAt(backend);
        // The app starts its image loader at launch.
        JvmImagePipeline.start(RuntimeEnvironment.getApplication());
        // The selection lives in the app-wide inquiry delegate: start from none.
        // A fresh process's inquiry delegate works on the view model of this application's store
        // (see InquiryReplacementHqRequireTest).
        ((InquiryServiceDelegate) InquiryServiceDelegate.getInstance()).service =
                LoadViewModel.createDefault().get(app.inquiry5.InquiryViewModel.class);
        // Resetting to an empty list keeps parts picked in one test from enabling submit in the
        // next.
        InquiryServiceDelegate.getInstance().getSelectedReplacementLiveData().setValue(new ArrayList<>());
        // One group holding two parts gives the list three rows: the group header, then oil filter
        // at position 1 and air filter at position 2.
        backend.collection("partGroups").add(json("{vin:'" + VIN + "', carBrandCode:'VW', classification:'保养件',"
                + "partList:[{standard:'机油滤清器', parts:['机油滤清器']}, {standard:'空气滤清器', parts:['空气滤清器']}]}"));
        // Only the air filter has a fast OE here, which is why the first test taps position 2.
        backend.collection("fastOes").add(json("{vin:'" + VIN + "', standardName:'空气滤清器',"
                + "fastOeDetail:{oeCodeTrim:'1K0129620D', oeName:'空气滤芯', stdName:'空气滤清器'}}"));
    }

    @After
    public void stop() {
        backend.close();
        UserSession.clearUserInfo();
    }

    @Test
    public void pickingACommonPartSelectsItsOeAndGoesOnToPublish() throws Exception {
        CECReplacementRequireActivity activity = open();
        RecyclerView common = activity.getCommonFragment().requireView().findViewById(AppResources.IdRes.rv_replacement);
        // The group's header, then its two parts.
        InfraWait.until(() -> common.getAdapter() != null && common.getAdapter().getItemCount() == 3);
        // Three rows means one header row plus the two parts.
        assertEquals(3, common.getAdapter().getItemCount());
        Button submit = activity.findViewById(R.id.btnSubmitReplacement);
        // With no part selected, submit stays off.
        assertFalse(submit.isEnabled());

        // Position 2 is the air filter row. Tapping it starts the OE lookup against "fastOes".
        tap(common, 2);
        List<ReplacementOeBean> selected = InquiryServiceDelegate.getInstance().getSelectedReplacementLiveData().getValue();
        // The lookup runs asynchronously, so the test waits until the picked part reaches the
        // selection.
        InfraWait.until(() -> selected.size() == 1);
        assertEquals(1, selected.size());
        assertEquals("1K0129620D", selected.get(0).getFastOeDetail().getOeCodeTrim());
        assertEquals("空气滤清器", selected.get(0).getOriginBean().getStandard());
        // One selected part is enough to turn submit on.
        assertTrue(submit.isEnabled());
        // The groups were asked for this car.
        assertTrue(backend.requests.stream().anyMatch(r -> "/inquiries/parts_new".equals(r.path)
                && VIN.equals(r.query.get("vin")) && "VW".equals(r.query.get("carBrandCode"))));

        // Next leads to the publish page, read below as the activity this one started.
        activity.findViewById(R.id.btn_next).performClick();
        InfraWait.until(() -> true);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(CECInquiryPublishActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withWorkRecognitionOnTheEntryIsReportedShownNotClicked() throws Exception {
        // Analytics run once the user has agreed to the privacy policy, as the app starts them.
        AnalyticsTracker.getInstance().init(RuntimeEnvironment.getApplication(),
                new CECSdkInitHelper.SensorsOptionsBuilder(AnalyticsTracker.SERVER_URL).buildOptions());
        // This pilot entry turns on the work-recognition feature that the events below report.
        backend.collection("pilots").add(json("{featureId:'APP_OCR_PARTS'}"));
        // Starting the tracker may already have logged events, so the list is cleared so only this
        // page's events are counted.
        AnalyticsTracker.getInstance().events.clear();
        // The screen is reached signed in; the events carry the user.
        UserInfoEntity user = new UserInfoEntity();
        user.setUserLoginId("L1");
        // A signed-in user is saved before the page opens, so its events carry a login id. The
        // stop method clears it.
        UserSession.saveUserInfo(user);
        open();
        InfraWait.until(() -> AnalyticsTracker.getInstance().events.stream().anyMatch(e -> e.startsWith("INQUIRY_EXIST_OCR")));
        // The trailing space matches only the show event itself and not a longer event name that
        // starts with the same word.
        assertTrue(AnalyticsTracker.getInstance().events.stream().anyMatch(e -> e.startsWith("INQUIRY_EXIST_OCR_SHOW ")));
        // Opening the page must not count as a click on the entry.
        assertFalse(AnalyticsTracker.getInstance().events.stream().anyMatch(e -> e.startsWith("INQUIRY_EXIST_OCR_CLICK")));
    }

    /** Picking a repair part also lists the parts recommended with it, less those already picked. */
    @Test
    public void aRepairPartBringsItsRecommendedParts() throws Exception {
        // Adds a repair-part group whose single part has type 2. That is the kind of part that
        // brings recommended parts with it.
        backend.collection("partGroups").add(json("{vin:'" + VIN + "', carBrandCode:'VW', classification:'维修件',"
                + "partList:[{standard:'前刹车片', parts:['前刹车片'], type:2}]}"));
        backend.collection("fastOes").add(json("{vin:'" + VIN + "', standardName:'前刹车片',"
                + "fastOeDetail:{oeCodeTrim:'1K0698151', oeName:'前刹车片', stdName:'前刹车片'}}"));
        // The recommendations include the air filter, which this test picks first. Only the brake
        // disc should therefore be listed.
        backend.collection("partRecommendations").add(json("{standard:'前刹车片', recommendParts:["
                + "{standard:'前刹车盘', parts:['前刹车盘']}, {standard:'空气滤清器', parts:['空气滤清器']}]}"));
        CECReplacementRequireActivity activity = open();
        RecyclerView common = activity.getCommonFragment().requireView().findViewById(AppResources.IdRes.rv_replacement);
        InfraWait.until(() -> position(common, "前刹车片") >= 0);
        // Picking the air filter first puts it in the selection before the brake pads are tapped.
        tap(common, position(common, "空气滤清器"));
        InfraWait.until(() -> InquiryServiceDelegate.getInstance().getSelectedReplacementLiveData().getValue().size() == 1);

        tap(common, position(common, "前刹车片"));
        // The recommended parts arrive asynchronously and are attached to the picked row's item.
        InfraWait.until(() -> item(common, "前刹车片").getRecommendList() != null);
        // listed under the picked part: the recommended part, not the one already picked
        List<replacement.bean.CECReplacementBean> recommended = item(common, "前刹车片").getRecommendList();
        // Two parts were recommended. The one already picked is dropped, which leaves one.
        assertEquals(1, recommended.size());
        assertEquals("前刹车盘", recommended.get(0).getStandard());
        JsonObject sent = backend.requests.stream().filter(r -> r.path.equals("/inquiries/recommend_parts")).findFirst().get().json();
        // The request lists the parts picked so far in the order they were picked: air filter
        // first, then brake pads.
        assertEquals("[\"空气滤清器\",\"前刹车片\"]", sent.get("lastParts").toString());
    }

    /**
     * Returns the adapter item for a part name. If the name is missing, position gives -1, and
     * List.get(-1) throws IndexOutOfBoundsException.
     */
    private static replacement.bean.CECReplacementBean item(RecyclerView list, String standard) {
        return ((app.inquiry.adapter.GroupedListAdapter) list.getAdapter()).getItems().get(position(list, standard));
    }

    /**
     * Scans the adapter's items in order and returns the index of the first one whose standard
     * equals the given name, or -1 if there is none.
     */
    private static int position(RecyclerView list, String standard) {
        List<replacement.bean.CECReplacementBean> items = ((app.inquiry.adapter.GroupedListAdapter) list.getAdapter()).getItems();
        for (int i = 0; i < items.size(); i++) {
            // The comparison is called on the argument, so a null standard on an item is simply
            // treated as no match.
            if (standard.equals(items.get(i).getStandard())) return i;
        }
        return -1;
    }

    /** Search the parts by name — the typed word and the car's catalogue parts that match it are listed. */
    @Test
    public void aSearchListsTheCarsCatalogueParts() throws Exception {
        // The alias record and the plain record both belong to this car.
        backend.collection("standardNames").add(json("{vin:'" + VIN + "', standard:'前刹车片', alias:'刹车皮'}"));
        backend.collection("standardNames").add(json("{vin:'" + VIN + "', standard:'后刹车片'}"));
        // A part stored for another VIN must not be listed, even though its name is similar.
        backend.collection("standardNames").add(json("{vin:'OTHER', standard:'刹车油'}"));
        CECReplacementRequireActivity activity = open();

        ((com.velrovex.inquiry.publish.replacement.widget.CECAddAccessTitleBar) activity.findViewById(R.id.addAccessTitleBar))
                .getEtSearchText().setText("刹车片");
        // Three rows are expected: the typed word itself first, then the two catalogue parts of
        // this car.
        InfraWait.until(() -> activity.getSearchFragment().adapter != null && activity.getSearchFragment().adapter.getItems() != null
                && activity.getSearchFragment().adapter.getItems().size() == 3);
        List<app.partsearch.PartItem> listed = activity.getSearchFragment().adapter.getItems();
        assertEquals("刹车片", listed.get(0).getStandard());
        assertEquals("前刹车片", listed.get(1).getStandard());
        assertEquals("后刹车片", listed.get(2).getStandard());
        // The search request carries the page's VIN. That is how the other car's part is filtered
        // out.
        JsonObject sent = backend.requests.stream().filter(r -> r.path.equals("/maindata/standard_names_v2")).findFirst().get().json();
        assertEquals(VIN, sent.get("vin").getAsString());
    }

    /** Search, clear the box, search again: the second search's parts are listed too. */
    @Test
    public void aSecondSearchAfterClearingIsListedAgain() throws Exception {
        backend.collection("standardNames").add(json("{vin:'" + VIN + "', standard:'前刹车片'}"));
        CECReplacementRequireActivity activity = open();
        com.velrovex.inquiry.publish.replacement.widget.CECAddAccessTitleBar bar = activity.findViewById(R.id.addAccessTitleBar);

        bar.getEtSearchText().setText("刹车片");
        // Typing a word shows the search fragment over the list.
        InfraWait.until(() -> activity.getSearchFragment().isVisible());
        assertTrue(activity.getSearchFragment().isVisible());
        // Clearing the box removes the search fragment completely, not just hides it.
        bar.getEtSearchText().setText("");
        InfraWait.until(() -> !activity.getSearchFragment().isAdded());
        assertFalse(activity.getSearchFragment().isAdded());

        // The same word typed again after clearing must show the fragment again.
        bar.getEtSearchText().setText("刹车片");
        InfraWait.until(() -> activity.getSearchFragment().isVisible());
        assertTrue(activity.getSearchFragment().isVisible());
    }

    /** Skipping the failed old-part photos and then taking another lists the new one once. */
    @Test
    public void aPhotoTakenAfterSkippingTheFailedOnesIsListedOnce() {
        CECOldPartView oldPart = openOldPartPhotos();
        CECOldPartImageUploadView upload = oldPart.getImageUploadView();
        // The picked file is missing, so its upload fails.
        oldPart.setImageList(new ArrayList<>(Collections.singletonList("/missing/a.jpg")));
        InfraWait.until(oldPart::hasPendingUploads);
        // Skips the failed uploads before the next photo is taken.
        oldPart.refreshUploads();
        oldPart.setImageList(new ArrayList<>(Collections.singletonList("/missing/b.jpg")));
        // Only the new photo is listed: the skipped one is gone, and the new one is not added
        // twice.
        assertEquals(1, upload.getUploadList().size());
    }

    /** "Continue uploading", then "skip" before the retry's upload token comes: the screen goes on. */
    @Test
    public void skippingAFailedPhotoWhileItsRetryWaitsForTheToken() {
        CECOldPartView oldPart = openOldPartPhotos();
        oldPart.setImageList(new ArrayList<>(Collections.singletonList("/missing/a.jpg")));
        InfraWait.until(oldPart::hasPendingUploads);

        List<Throwable> crashes = new ArrayList<>();
        // RxJava hands errors that no subscriber can receive to this handler. Collecting them
        // turns a crash after the skip into a failed assertion.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            oldPart.retryUploads();
            // Running the main looper's queued tasks lets the retry actually start before the
            // skip.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            oldPart.refreshUploads();
            // Two token requests are expected: one for the first attempt and one for the retry.
            InfraWait.until(() -> backend.requests.stream().filter(r -> r.path.startsWith("/oss/sts_token/")).count() == 2);
            // A short grace period lets a late token response arrive after the skip and surface
            // any error it causes.
            long end = System.currentTimeMillis() + 300;
            InfraWait.until(() -> System.currentTimeMillis() > end);
            assertEquals(List.of(), crashes);
        } finally {
            // Restores the default handler so later tests are not affected by this one.
            RxJavaPlugins.setErrorHandler(null);
        }
    }

    /** Old-part photos taken one at a time stop at ten, though the view shows only four. */
    @Test
    public void oldPartPhotosStopAtTen() {
        CECOldPartView oldPart = openOldPartPhotos();
        CECOldPartImageUploadView upload = oldPart.getImageUploadView();
        // Eleven photos are added one call at a time, so the tenth call fills the list and the
        // eleventh must be refused.
        for (int i = 0; i < 11; i++) {
            oldPart.setImageList(new ArrayList<>(Collections.singletonList("/missing/" + i + ".jpg")));
        }
        // The list stops at ten, so one photo beyond the limit is dropped.
        assertEquals(10, upload.getUploadList().size());
    }

    /** The old-part photo row of a new inquiry's require page, once laid out. */
    private CECOldPartView openOldPartPhotos() {
        // The photo row sits on the freshly opened require page.
        CECOldPartView oldPart = open().findViewById(R.id.cecoldPart);
        // The upload view only lays out its items once it has a width, so the tests wait for that.
        InfraWait.until(() -> oldPart.getImageUploadView().getWidth() > 0);
        return oldPart;
    }

    /**
     * Opens the require page for a new inquiry of the test car with one brand, and shows it on
     * screen.
     */
    private CECReplacementRequireActivity open() {
        // As the inquiry flow opens it for a new inquiry (step 1024): the car's params, pageType 1.
        CECInquiryVINCarBrandBean brand = new CECInquiryVINCarBrandBean();
        brand.setCarBrandCode("VW");
        brand.setSaleModelName("朗逸 2019");
        brand.setVinCode(VIN);
        CECInquiryParamsBean params = new CECInquiryParamsBean();
        params.setVin(VIN);
        params.setCarBrandList(new ArrayList<>(Collections.singletonList(brand)));
        // Index 0 selects the only brand in the list, which is VW.
        params.setSelect(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CECReplacementRequireActivity.class)
                .putExtra("inquiryParams", params)
                .putExtra("isAccident", false)
                .putExtra("pageType", 1);
        // visible() attaches the window, so the lists lay out their rows and tap can find them by
        // position.
        return Robolectric.buildActivity(CECReplacementRequireActivity.class, intent).setup().visible().get();
    }

    /**
     * Taps a list row as a finger would. It waits for the row to be laid out, then sends a down
     * and an up event at the row's centre.
     */
    static void tap(RecyclerView list, int position) throws InterruptedException {
        InfraWait.until(() -> list.getLayoutManager().findViewByPosition(position) != null);
        View child = list.getLayoutManager().findViewByPosition(position);
        // For example, a row at left 0 with width 1080 is touched at x 540.
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event is sent 40 ms after the down event at the same point, so the list reads it
        // as a tap and not a drag.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
        InfraWait.until(() -> true);
    }

    /**
     * Gson's parseString reads leniently, so the seed text can use single quotes and unquoted
     * keys.
     */
    static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }
}
