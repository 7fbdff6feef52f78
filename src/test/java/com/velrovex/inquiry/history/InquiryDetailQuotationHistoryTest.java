/*
 * Runs the quote history screen against a test backend seeded with three car-owner quotes, two
 * shared in December 2026 and one in November 2026. The single test reads the month headings from
 * the first three row holders, then deletes the second quote through its confirmation dialog. It
 * passes only once the backend collection and the adapter have both dropped that quote.
 */
package com.velrovex.inquiry.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import app.apptype.AppApplication;
import app.config.EnvConfig;
import app.inquiry.adapter2.NeedViewHolder;
import app.resids.IdRes;
import backend.Backend;
import app.network.InfraWait;

/** All quotes shared with car owners: listed by month, and one cancelled after confirming. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class InquiryDetailQuotationHistoryTest {

    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new Backend();
        // The address returned by start becomes the app's server, and this has to happen before
        // the activity is built so the screen's requests reach this backend.
        EnvConfig.setServer(backend.start());
        // C1 and C2 fall in the same month (Calendar.DECEMBER is the zero-based month 11), so the
        // second row shares the first row's heading, while C3 in November starts a new one.
        backend.collection("carOwnerQuotes").add(quote("C1", 2026, Calendar.DECEMBER, 10, "LSVAU2180N2183294"));
        backend.collection("carOwnerQuotes").add(quote("C2", 2026, Calendar.DECEMBER, 2, "LFV3A23C2K3000001"));
        backend.collection("carOwnerQuotes").add(quote("C3", 2026, Calendar.NOVEMBER, 20, "WBA8E9C50GK000002"));
    }

    @After
    public void stopBackend() {
        // Each test gets a fresh backend from the @Before method, so closing it here keeps seeded
        // quotes from leaking into later tests.
        backend.close();
    }

    /** The history is listed under month headings; a quote's delete asks first, then it is cancelled and the list reloads. */
    @Test
    public void listsByMonthAndCancelsAfterConfirming() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CECInquiryQuotationHistoryActivity.class);
        CECInquiryQuotationHistoryActivity activity = Robolectric.buildActivity(CECInquiryQuotationHistoryActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(IdRes.recyclerView);
        // findViewHolderForAdapterPosition returns null for rows that are not yet laid out, so the
        // wait also requires the third holder to exist before the casts below.
        InfraWait.until(() -> list.getAdapter().getItemCount() >= 3 && list.findViewHolderForAdapterPosition(2) != null);
        assertEquals(3, activity.adapter.getItems().size());

        NeedViewHolder first = (NeedViewHolder) list.findViewHolderForAdapterPosition(0);
        NeedViewHolder second = (NeedViewHolder) list.findViewHolderForAdapterPosition(1);
        NeedViewHolder third = (NeedViewHolder) list.findViewHolderForAdapterPosition(2);
        assertEquals("2026年12月", first.titleView.getText().toString());
        // A row in the same month as the row above it hides its heading rather than repeating
        // "2026年12月".
        assertEquals(View.GONE, second.titleView.getVisibility());
        assertEquals(View.VISIBLE, third.titleView.getVisibility());
        assertEquals("2026年11月", third.titleView.getText().toString());
        assertEquals("LFV3A23C2K3000001", second.numberView.getText().toString());

        // The row's image view acts as the delete control, and clicking it only opens a dialog.
        second.imageView.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // All three quotes still being stored here shows that nothing is cancelled before the user
        // confirms.
        assertEquals(3, backend.collection("carOwnerQuotes").size());
        confirm.findViewById(app.res.IdRes.dialog_positive).performClick();

        // The adapter shrinking to two shows the list was reloaded after the cancel, not just that
        // the backend changed.
        InfraWait.until(() -> activity.adapter.getItems().size() == 2);
        assertEquals(2, backend.collection("carOwnerQuotes").size());
        assertTrue(activity.adapter.getItems().stream().noneMatch(q -> "C2".equals(q.getCarOwnerQuoteId())));
    }

    private static JsonObject quote(String id, int year, int month, int day, String vin) {
        Calendar when = Calendar.getInstance();
        // set leaves the millisecond field at the current time's value, which is harmless because
        // only the year and month decide the heading.
        when.set(year, month, day, 10, 0, 0);
        // Single quotes and unquoted keys parse because Gson's JsonParser.parseString reads
        // leniently.
        JsonObject quote = JsonParser.parseString("{carOwnerQuoteId:'" + id + "',carInfo:{vin:'" + vin + "',carModelName:'车型'}}").getAsJsonObject();
        quote.addProperty("sharedAt", when.getTimeInMillis());
        return quote;
    }
}
