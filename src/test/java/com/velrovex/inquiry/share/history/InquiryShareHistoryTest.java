/*
 * Robolectric tests of the share history page for one inquiry, run against an in-process Backend
 * whose collections hold the server data and whose request log records every call. Each test opens
 * the page through a native route URI with a JSON query and waits with InfraWait for list state or
 * a count of requests, because loading is asynchronous. It then drives the page by clicks and the
 * confirm dialog, and checks what the backend stored or which activity the page started.
 */
package com.velrovex.inquiry.share.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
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
import org.robolectric.shadows.ShadowDialog;

import app.R;
import app.apptype.AppApplication;
import app.activity.ActivityStack;
import app.bootstrap.AppBootstrap;
import com.velrovex.inquiry.share.CECInquiryQuoteResultShareActivity;
import app.config.EnvConfig;
import app.route.RouteNavigator;
import backend.Backend;
import app.network.InfraWait;

/**
 * The share history of one inquiry: it lists the inquiry's quote records from the server, newest
 * first, unshared ones tagged; a record's button, confirmed in the dialog, sends the record's
 * action to the server and the list is loaded again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class InquiryShareHistoryTest {

    /**
     * A new Backend is made for each test, so its collections and request log start empty and no
     * test sees another's records.
     */
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new Backend();
        // The server address must be set before any activity is built so that the page's requests
        // reach this backend.
        EnvConfig.setServer(backend.start());
        // The image pipeline is set up here because no app start runs in these tests.
        Fresco.initialize(RuntimeEnvironment.getApplication());
        long now = System.currentTimeMillis();
        // R1 is 60 seconds older than R2, so a newest-first list puts R2 at row 0 and R1 at row 1.
        // R3 belongs to another inquiry, so inquiry Q5 lists two rows.
        backend.collection("quoteRecords").add(json("{recordId:'R1',inquiryId:'Q5',actualPrice:300,isShared:true,operationTime:" + (now - 60_000) + "}"));
        backend.collection("quoteRecords").add(json("{recordId:'R2',inquiryId:'Q5',actualPrice:120,isShared:false,operationTime:" + now + "}"));
        backend.collection("quoteRecords").add(json("{recordId:'R3',inquiryId:'OTHER',actualPrice:99,isShared:false,operationTime:" + now + "}"));
    }

    @After
    public void stopBackend() {
        backend.close();
    }

    /** See one inquiry's records and act on one of them. */
    @Test
    public void recordsAreListedAndOneIsActedOn() {
        // isNewShare false opens the page as a plain history of existing records.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CECInquiryShareSingleHistoryActivity.class)
                .putExtra("protocolUri", RouteNavigator.buildNativeUri("/inquiry/singleHistory", "{\"inquiryId\":\"Q5\",\"isNewShare\":false}"));
        CECInquiryShareSingleHistoryActivity activity = Robolectric.buildActivity(CECInquiryShareSingleHistoryActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rlv_sd_record);
        // Both conditions are needed: the data can hold two items before the second row is laid
        // out, and until then findViewByPosition returns null.
        InfraWait.until(() -> activity.historyAdapter.getData().size() == 2 && list.getLayoutManager().findViewByPosition(1) != null);
        View newest = list.getLayoutManager().findViewByPosition(0);
        assertEquals(View.VISIBLE, newest.findViewById(R.id.tv_unshared_tag).getVisibility());
        assertEquals("R2", activity.historyAdapter.getItem(0).getRecordId());
        // The shared record's tag is INVISIBLE, not GONE, so the row keeps the tag's space.
        assertEquals(View.INVISIBLE, list.getLayoutManager().findViewByPosition(1).findViewById(R.id.tv_unshared_tag).getVisibility());

        newest.findViewById(R.id.bt_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.findViewById(com.zalrivik.price.R.id.dialog_positive).performClick();

        // The dialog's confirm does not remove the record; it stores one action entry naming R2
        // with action "quote".
        InfraWait.until(() -> backend.collection("quoteRecordShares").size() == 1);
        JsonObject action = backend.collection("quoteRecordShares").get(0);
        assertEquals("R2", action.get("recordId").getAsString());
        assertEquals("quote", action.get("action").getAsString());
    }

    /** Share a new inquiry — with no quotation record yet, 去分享 goes on to the quote pick to share (type 5). */
    @Test
    public void aNewInquiryGoesOnToTheSharePick() {
        // As the app's start does (the share pick opens by its route).
        AppBootstrap.initialize(RuntimeEnvironment.getApplication(), false);
        // The route protocol opens pages from the top activity of this app's stack (one app per process).
        ActivityStack.activities = AppApplication.getActivities();
        // Q9 has no quote records, and the query sets no isNewShare flag.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CECInquiryShareSingleHistoryActivity.class)
                .putExtra("protocolUri", RouteNavigator.buildNativeUri("/inquiry/singleHistory", "{\"inquiryId\":\"Q9\"}"));
        CECInquiryShareSingleHistoryActivity activity = Robolectric.buildActivity(CECInquiryShareSingleHistoryActivity.class, intent).setup().get();
        // Opening the page fetches the quotation record once; waiting for that count makes the
        // click's fetch the second one.
        InfraWait.until(() -> backend.requests.stream().filter(r -> r.path.endsWith("get-quotation-record-by-inquiry-id")).count() == 1);

        activity.findViewById(R.id.tv_sd_confirm).performClick();
        // The click fetches the record again, and only after that reply does the page start the
        // pick page.
        InfraWait.until(() -> backend.requests.stream().filter(r -> r.path.endsWith("get-quotation-record-by-inquiry-id")).count() == 2);
        InfraWait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CECInquiryQuoteResultShareActivity.class.getName(), next.getComponent().getClassName());
        String uri = next.getStringExtra("protocolUri");
        assertNotNull(uri);
        // The pick page's options travel JSON-encoded in the route's query parameter. Type 5 is
        // the mode in which the pick page creates a share quotation.
        JsonObject query = json(android.net.Uri.parse(uri).getQueryParameter("query"));
        assertEquals("Q9", query.get("inquiryId").getAsString());
        assertEquals(5, query.get("type").getAsInt());
    }

    /** An expired inquiry's 去分享 loads the latest quotation, opens nothing, and its loading goes away. */
    @Test
    public void anExpiredInquirysShareEndsItsLoading() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CECInquiryShareSingleHistoryActivity.class)
                .putExtra("protocolUri", RouteNavigator.buildNativeUri("/inquiry/singleHistory", "{\"inquiryId\":\"Q9\",\"isExpired\":true}"));
        CECInquiryShareSingleHistoryActivity activity = Robolectric.buildActivity(CECInquiryShareSingleHistoryActivity.class, intent).setup().get();
        // Waiting for the opening load to end makes sure the loading seen after the click comes
        // from the click itself.
        InfraWait.until(() -> !activity.loadingHelper.isShowing());

        activity.findViewById(R.id.tv_sd_confirm).performClick();
        assertTrue(activity.loadingHelper.isShowing());
        InfraWait.until(() -> backend.requests.stream().filter(r -> r.path.endsWith("get-quotation-record-by-inquiry-id")).count() == 2);
        InfraWait.until(() -> !activity.loadingHelper.isShowing());
        assertFalse(activity.loadingHelper.isShowing());
        // An expired inquiry's share ends its loading without starting any page.
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    /**
     * Gson's parseString reads leniently, so the test data can use unquoted keys and single-quoted
     * strings.
     */
    static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }
}
