/*
 * Robolectric tests for the need-invoice tips dialog. A helper puts two stores into the dialog's
 * arguments, shows the dialog on a plain AppCompatActivity and drains the main looper, and then
 * each test reads the views. The default mode is checked for its title, its numbered store rows
 * and the confirm button that removes the dialog. The expectation mode is checked for its title
 * and its close button.
 */
package com.velrovex.inquiry.tabs.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.ArrayList;

import app.resids.IdRes;
import app.resids.ResIds;
import storeinfo.StoreResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuotationTabsInvoiceTipsDialogTest {

    private static StoreResolveInfo store(String name, String parts) {
        // Gson sets only storeName from the JSON; the part names are appended to the object's
        // replacement builder as a comma-joined string that ends in a comma.
        StoreResolveInfo info = new Gson().fromJson("{\"storeName\":\"" + name + "\"}", StoreResolveInfo.class);
        info.getReplacementBuilder().append(parts);
        return info;
    }

    private CECNeedInvoiceTipsDialog show(AppCompatActivity activity, boolean expectation) {
        ArrayList<StoreResolveInfo> stores = new ArrayList<>();
        stores.add(store("North store", "Brake pad,Filter,"));
        stores.add(store("South store", "Lamp,"));
        Bundle args = new Bundle();
        // The store list goes in as a Serializable under NEED_KEY and the mode flag under
        // EXPECTATION_KEY, the keys these tests expect the dialog to read.
        args.putSerializable("NEED_KEY", stores);
        args.putBoolean("EXPECTATION_KEY", expectation);
        CECNeedInvoiceTipsDialog dialog = new CECNeedInvoiceTipsDialog();
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(), "tips");
        // show only commits the fragment transaction; idling the main looper runs it, so the
        // dialog's view exists before requireView is called.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void listsTheStoresWithoutInvoiceAndClosesOnConfirm() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CECNeedInvoiceTipsDialog dialog = show(activity, false);
        View root = dialog.requireView();
        assertEquals(activity.getString(ResIds.needInvoiceTitle), ((TextView) root.findViewById(IdRes.tipsTitle)).getText().toString());

        RecyclerView list = root.findViewById(IdRes.recyclerView);
        // The list is measured and laid out by hand at 1080 by 1920 so its layout manager creates
        // rows and findViewByPosition can return the first one.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View first = list.getLayoutManager().findViewByPosition(0);
        // Row numbers start at 1: adapter position 0 shows "1".
        assertEquals("1", ((TextView) first.findViewById(IdRes.tvIndex)).getText().toString());
        assertEquals("North store", ((TextView) first.findViewById(IdRes.tvTitle)).getText().toString());
        // The trailing separator of the part names is dropped.
        assertEquals("Brake pad,Filter", ((TextView) first.findViewById(IdRes.tvContent)).getText().toString());
        // Two stores were passed in, so there are two rows.
        assertEquals(2, list.getAdapter().getItemCount());

        root.findViewById(IdRes.confirmButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After confirm and a looper pass the tag no longer resolves, so the dialog was removed
        // from the fragment manager.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("tips"));
    }

    @Test
    public void expectationModeShowsTheExpectationTexts() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CECNeedInvoiceTipsDialog dialog = show(activity, true);
        View root = dialog.requireView();
        assertEquals(activity.getString(ResIds.expectationTitle), ((TextView) root.findViewById(IdRes.tipsTitle)).getText().toString());
        root.findViewById(IdRes.closeButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
    }
}
