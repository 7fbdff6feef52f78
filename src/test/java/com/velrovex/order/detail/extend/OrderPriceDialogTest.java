/*
 * Robolectric tests of the price-change dialog that CECAlertDialogPriceBuilder.newInstance builds
 * from a PriceCheckEvent parsed by Gson. The first test shows one dialog and attaches a listener
 * that records its calls. It then checks the title, the numbered rows, and that cancel reports
 * back and removes the dialog. The second test shows an awaiting-payment dialog and a presell
 * dialog together and compares what each binds.
 */
package com.velrovex.order.detail.extend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.analytics2.ResourceIds;
import app.apptype.AppApplication;
import app.order.event.PriceCheckEvent;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class OrderPriceDialogTest {

    /** The price dialog lists the changed prices, numbered; cancel reports back and closes. */
    @Test
    public void priceDialogListsChangesAndReportsCancel() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Two changed items in the created state; their descriptions become the rows, in order.
        PriceCheckEvent event = new Gson().fromJson("{resultCode:0,items:["
                + "{orderType:'NORMAL',statusId:'ORDER_CREATED',description:'机油滤清器 ¥58 → ¥62'},"
                + "{orderType:'NORMAL',statusId:'ORDER_CREATED',description:'刹车片 ¥300 → ¥280'}]}", PriceCheckEvent.class);
        CECAlertDialogPriceBuilder dialog = CECAlertDialogPriceBuilder.newInstance(event);
        dialog.show(host.getSupportFragmentManager(), "priceDialog");
        List<String> calls = new ArrayList<>();
        // The listener is set after show but before the looper runs, so it is in place by the time
        // the dialog's view is created.
        dialog.setListener(new CECAlertDialogPriceBuilder.PriceDialogListener() {
            @Override
            public void onCancel() {
                calls.add("cancel");
            }

            @Override
            public void onConfirm(List<String> prizes) {
                calls.add("confirm " + prizes.size());
            }
        });
        // Idling runs the pending fragment transaction; before it, getView has no view to return.
        shadowOf(Looper.getMainLooper()).idle();

        View root = dialog.getView();
        assertEquals("价格变动", ((TextView) root.findViewById(ResourceIds.tvPriceTitle)).getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(ResourceIds.tvPriceDesc).getVisibility());
        RecyclerView rows = root.findViewById(ResourceIds.rvPrices);
        // Measuring with spec 0 (unspecified, size 0) and laying out at 1000 by 1000 makes the
        // list create its row views, so getChildCount counts them.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        assertEquals(2, rows.getChildCount());
        // Numbering starts at 1: the second child shows "2" next to the second item's description.
        assertEquals("2", ((TextView) rows.getChildAt(1).findViewById(ResourceIds.tvPriceIndex)).getText().toString());
        assertEquals("刹车片 ¥300 → ¥280", ((TextView) rows.getChildAt(1).findViewById(ResourceIds.tvPriceDescription)).getText().toString());

        root.findViewById(ResourceIds.btnPriceCancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The cancel button's click reaches onCancel first.
        assertEquals("cancel", calls.get(0));
        // The tag no longer resolves after the looper pass, so cancel dismissed the dialog.
        assertNull(host.getSupportFragmentManager().findFragmentByTag("priceDialog"));
    }

    /** Awaiting payment shows only the title; a presell order binds nothing. */
    @Test
    public void statusAndPresellRules() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Gson gson = new Gson();
        CECAlertDialogPriceBuilder waitPay = CECAlertDialogPriceBuilder.newInstance(gson.fromJson(
                "{items:[{orderType:'NORMAL',statusId:'ORDER_WAIT_PAYED',description:'a'}]}", PriceCheckEvent.class));
        waitPay.show(host.getSupportFragmentManager(), "wait");
        CECAlertDialogPriceBuilder presell = CECAlertDialogPriceBuilder.newInstance(gson.fromJson(
                "{items:[{orderType:'PRESELL_ORDER',statusId:'ORDER_CREATED',description:'b'}]}", PriceCheckEvent.class));
        presell.show(host.getSupportFragmentManager(), "presell");
        // One looper pass runs both show transactions.
        shadowOf(Looper.getMainLooper()).idle();

        // An ORDER_WAIT_PAYED item gives the other title text and hides the description view.
        assertEquals("以下商品价格已变动", ((TextView) waitPay.getView().findViewById(ResourceIds.tvPriceTitle)).getText().toString());
        assertEquals(View.GONE, waitPay.getView().findViewById(ResourceIds.tvPriceDesc).getVisibility());
        // The PRESELL_ORDER item is not added to descriptions, and the title is left empty.
        assertTrue(presell.descriptions.isEmpty());
        assertEquals("", ((TextView) presell.getView().findViewById(ResourceIds.tvPriceTitle)).getText().toString());
        presell.getView().findViewById(ResourceIds.btnPriceCancel).performClick();
        // Cancel on the presell dialog does not start its removal.
        assertFalse(presell.isRemoving());
    }
}
