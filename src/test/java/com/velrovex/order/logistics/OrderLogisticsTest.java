/*
 * Robolectric tests of two logistics screens opened through route URIs that routeIntent builds,
 * against a local Backend holding one sent order with one ship group and two logistics entries.
 * The first screen requests the ship group's logistics, then lists a header row followed by one
 * row per entry. The second screen takes its whole waybill from the query and lists it with no
 * server call; backend.requests records any calls made.
 */
package com.velrovex.order.logistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.analytics2.ResourceIds;
import app.apptype.AppApplication;
import app.config.EnvConfig;
import app.route.RouteNavigator;
import backend.Backend;
import app.network.InfraWait;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class OrderLogisticsTest {

    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new Backend();
        EnvConfig.setServer(backend.start());
        // Ship group G1 has waybill SF1001 and two entries, the second with a null operator name.
        backend.collection("orders").add(json("{orderHeader:{orderId:'O200',statusId:'ORDER_SENT'},shipGroups:["
                + "{shipGroupId:'G1',isWholion:false,location:{waybillId:'SF1001',logisticsServiceName:'顺丰'},logistics:["
                + "{message:'已签收',operateDate:'2026-12-15',operateTime:'10:00',operateUsername:'张三'},"
                + "{message:'派送中',operateDate:'2026-12-15',operateTime:'08:00',operateUsername:null}]}]}"));
    }

    @After
    public void stopBackend() {
        backend.close();
    }

    /** /order/logisticsInfo shows the ship group's logistics from the server, and copies its number. */
    @Test
    public void logisticsOfAShipGroupAreShown() {
        Intent intent = routeIntent(CECOrderLogisticsDetailsActivity.class, "/order/logisticsInfo",
                "{orderId:'O200',shipGroupSeqId:'G1',logisticsCompany:'顺丰',logisticsNumber:'SF1001'}");
        CECOrderLogisticsDetailsActivity activity = Robolectric.buildActivity(CECOrderLogisticsDetailsActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(ResourceIds.recyclerView);
        // Three items: the waybill header row plus the two logistics entries.
        InfraWait.until(() -> list.getAdapter().getItemCount() == 3);
        // The request for this order's logistics carries the ship group id from the route query as
        // its shipGroupId parameter.
        assertEquals("G1", backend.requests.stream().filter(r -> r.path.equals("/orders/O200/logistics"))
                .findFirst().get().query.get("shipGroupId"));
        // Item count and laid-out child views are checked apart; wait for three views before
        // reading them.
        InfraWait.until(() -> list.getChildCount() == 3);
        assertEquals("SF1001", ((TextView) list.getChildAt(0).findViewById(ResourceIds.tvLogisticsNumber)).getText().toString());
        assertEquals("已签收", ((TextView) list.getChildAt(1).findViewById(ResourceIds.logisticsMessage)).getText().toString());
        // The second entry's null operator shows as "-" after the label, in the third row.
        assertEquals("操作人：-", ((TextView) list.getChildAt(2).findViewById(ResourceIds.operateUser)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(ResourceIds.scrollView).getVisibility());

        // The copy control on the header row puts the waybill number on the system clipboard.
        list.getChildAt(0).findViewById(ResourceIds.tvCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("SF1001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** /order/salesLogisticsInfo shows the waybill handed to it, without a request. */
    @Test
    public void salesLogisticsShowTheWaybillGiven() {
        // The waybill is a JSON object passed as a string value, so it reaches the screen escaped
        // inside the query JSON.
        String waybill = "{isWholion:false,location:{waybillId:'YT77',logisticsServiceName:'圆通',deliveryPhone:'13800000000'},"
                + "logistics:[{message:'退货已揽收',operateDate:'2026-12-14',operateTime:'09:00',operateUsername:'李四'}]}";
        JsonObject query = new JsonObject();
        query.addProperty("waybillInfo", waybill);
        Intent intent = routeIntent(CECSalesLogisticsDetailsActivity.class, "/order/salesLogisticsInfo", query.toString());
        CECSalesLogisticsDetailsActivity activity = Robolectric.buildActivity(CECSalesLogisticsDetailsActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(com.velrovex.order.R.id.rv_order_logistics);
        // Two rows: the waybill header and its single entry.
        InfraWait.until(() -> list.getChildCount() == 2);
        View header = list.getChildAt(0);
        assertEquals("YT77", ((TextView) header.findViewById(com.velrovex.order.R.id.tv_sales_waybill_no2)).getText().toString());
        assertEquals("圆通", ((TextView) header.findViewById(com.velrovex.order.R.id.tv_sales_logistics_name2)).getText().toString());
        // With a delivery phone in the waybill, the send-phone view shows.
        assertEquals(View.VISIBLE, header.findViewById(com.velrovex.order.R.id.tv_sales_send_phone).getVisibility());
        assertEquals("退货已揽收", ((TextView) list.getChildAt(1).findViewById(ResourceIds.logisticsMessage)).getText().toString());
        // No request reached the backend: the screen built its list from the query alone.
        assertTrue(backend.requests.isEmpty());
    }

    /** A route URI as RouteNavigator builds it, handed to the screen as its protocolUri. */
    static Intent routeIntent(Class<?> screen, String path, String query) {
        // Parsing leniently and printing again turns the single-quoted test JSON into standard
        // JSON before it goes into the URI.
        String uri = RouteNavigator.buildNativeUri(path, JsonParser.parseString(query).toString());
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("protocolUri", uri);
    }

    static JsonObject json(String text) {
        // Lenient parsing lets the seeds use unquoted keys and single quotes.
        return JsonParser.parseString(text).getAsJsonObject();
    }
}
