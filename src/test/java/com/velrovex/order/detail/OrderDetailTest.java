package com.velrovex.order.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalrivik.price.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.analytics2.ResourceIds;
import app.apptype.AppApplication;
import app.activity.ActivityStack;
import app.bootstrap.AppBootstrap;
import app.config.EnvConfig;
import app.route.RouteNavigator;
import backend.Backend;
import app.network.InfraWait;

/**
 * The order detail page, opened by its route URI: it loads the order from the server and shows
 * its status; a sent order is confirmed as received from the primary button, the server marks it
 * completed and the page closes. An unknown order shows the server's message with a way back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class OrderDetailTest {

    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new Backend();
        EnvConfig.setServer(backend.start());
        // The app's start sets up the router; the confirmed receipt opens the trade page through it.
        AppBootstrap.initialize(RuntimeEnvironment.getApplication(), false);
        backend.collection("orders").add(json("{orderHeader:{orderId:'O1',statusId:'ORDER_SENT',statusIdDesc:'已发货',"
                + "originalSource:'NORMAL',salesChannelEnumId:'CASS',receiveTipsDesc:'两个包裹都收到了吗？'},"
                + "orderItems:[],orderPaymentInfo:{statusId:'ORDER_SENT'}}"));
    }

    @After
    public void stopBackend() {
        backend.close();
    }

    /** Open a sent order, confirm receipt; the server completes it and the page closes. */
    @Test
    public void sentOrderIsConfirmedAsReceived() {
        CECOrderDetailActivity activity = open("O1");
        InfraWait.until(() -> activity.detailFragment.orderDetail != null);
        assertEquals("ORDER_SENT", activity.detailFragment.orderDetail.getMeta().getStatusId());
        View primary = activity.findViewById(ResourceIds.primaryButton);
        assertEquals(View.VISIBLE, primary.getVisibility());

        primary.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals("两个包裹都收到了吗？", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        dialog.findViewById(R.id.dialog_positive).performClick();

        InfraWait.until(activity::isFinishing);
        assertEquals(1, backend.collection("orderConfirms").size());
        assertEquals("O1", backend.collection("orderConfirms").get(0).get("orderId").getAsString());
        JsonObject header = backend.collection("orders").get(0).getAsJsonObject("orderHeader");
        assertEquals("ORDER_COMPLETED", header.get("statusId").getAsString());
    }

    /** An order the server doesn't know: its message replaces the list, with a button that closes the page. */
    @Test
    public void unknownOrderShowsTheErrorAndGoesBack() {
        CECOrderDetailActivity activity = open("NOPE");
        InfraWait.until(() -> {
            TextView title = activity.findViewById(R.id.pageEmptyText);
            return title != null && title.getVisibility() == View.VISIBLE;
        });
        assertEquals("订单不存在", ((TextView) activity.findViewById(R.id.pageEmptyText)).getText().toString());
        activity.findViewById(R.id.pageEmptyBtnAction).performClick();
        assertTrue(activity.isFinishing());
    }

    /** An order reloaded after its inquiry became a quotation; the top button opens the quotation. */
    @Test
    public void reloadedOrderWithAQuotationOpensTheQuotation() {
        // A fresh process's screen stack, so the router opens the page over this screen.
        ActivityStack.activities = AppApplication.getActivities();
        backend.collection("orders").add(json("{orderHeader:{orderId:'O2',statusId:'ORDER_SENT',statusIdDesc:'已发货',"
                + "originalSource:'NORMAL',salesChannelEnumId:'CASS',inquiryId:'I2'},orderItems:[]}"));
        CECOrderDetailActivity activity = open("O2");
        TextView action = activity.findViewById(ResourceIds.actionButton);
        InfraWait.until(() -> "询价单".contentEquals(action.getText()));
        JsonObject header = backend.collection("orders").get(1).getAsJsonObject("orderHeader");
        header.remove("inquiryId");
        header.addProperty("quotationId", "Q2");
        activity.detailFragment.loadOrderDetail();
        InfraWait.until(() -> "报价单".contentEquals(action.getText()));
        ShadowActivity shadow = Shadows.shadowOf(activity);
        while (shadow.getNextStartedActivity() != null) { }

        action.performClick();
        InfraWait.until(() -> shadow.peekNextStartedActivity() != null);
        String started = shadow.getNextStartedActivity().toUri(0);
        assertTrue(started, started.contains("SpdProductDetailQuote") && started.contains("Q2"));
    }

    /** A sent order 30 days and 5 hours from automatic receipt shows exactly that. */
    @Test
    public void sentOrderCountsDownTheDaysAndHoursLeft() {
        long left = ((30L * 24 + 5) * 60 + 30) * 60_000L;
        backend.collection("orders").add(json("{orderHeader:{orderId:'O3',statusId:'ORDER_SENT',statusIdDesc:'已发货',"
                + "originalSource:'NORMAL',salesChannelEnumId:'CASS',receivedStamp:" + (System.currentTimeMillis() + left)
                + "},orderItems:[]}"));
        CECOrderDetailActivity activity = open("O3");
        TextView detail = activity.findViewById(ResourceIds.tvStatusDetail);
        InfraWait.until(() -> detail.getText().length() > 0);
        assertEquals("还剩30天5时自动确认收货", detail.getText().toString());
    }

    private CECOrderDetailActivity open(String orderId) {
        // As the route /order/orderDetail hands it over: the ids in the protocol URI's query.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CECOrderDetailActivity.class)
                .putExtra("protocolUri", RouteNavigator.buildNativeUri("/order/orderDetail", "{\"orderId\":\"" + orderId + "\"}"));
        return Robolectric.buildActivity(CECOrderDetailActivity.class, intent).setup().get();
    }

    static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }
}
