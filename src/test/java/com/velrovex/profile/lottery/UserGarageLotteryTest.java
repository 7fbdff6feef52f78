/*
 * Tests the prize screens under Robolectric against a Backend fake server created for each test,
 * with AppBootstrap and Fresco initialized before any activity is built. The record list tests
 * seed prizeRecords, build CECLanvaNorActivity, and read its records, editMode and menu fields
 * directly while waiting with InfraWait for paging, deletion and menu preparation. The adapter
 * test swaps a second LanvaNorAdapter into the list, and the detail test seeds prizeDetails and
 * checks the text views. The address test saves through the form into the lotteryAddress
 * collection and reads the result back on the address page.
 */
package com.velrovex.profile.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velrovex.profile.lottery.address.CECLotteryAddressActivity;
import com.velrovex.profile.lottery.address.CECLotterySaveAddressActivity;
import com.velrovex.profile.lottery.detail.CECLotteryDetailActivity;
import com.velrovex.profile.lottery.record.CECLanvaNorActivity;
import com.velrovex.uikit.recyclerView.CECLoadMoreRecyclerView;

import java.util.ArrayList;

import lanvanor.LanvaNorAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.facebook.drawee.backends.pipeline.Fresco;

import app.apptype.AppApplication;
import app.bootstrap.AppBootstrap;
import app.config.EnvConfig;
import backend.Backend;
import app.network.InfraWait;

/** Prizes: the record list (pages, delete in edit mode), one prize's detail, the delivery address. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class UserGarageLotteryTest {

    /**
     * Replaced in start() for each test, so every test begins with empty collections.
     */
    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = new Backend();
        // The server's address goes into EnvConfig before AppBootstrap is initialized.
        EnvConfig.setServer(backend.start());
        AppBootstrap.initialize(RuntimeEnvironment.getApplication(), false);
        // Fresco is initialized with the application before any activity of these tests is built.
        Fresco.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        backend.close();
    }

    /** The record list pages by 20, and deletes the rows checked in edit mode after a confirmation. */
    @Test
    public void recordListPagesAndDeletesCheckedRecords() {
        // 23 records: a first page of 20 and 3 more on the second page.
        for (int i = 0; i < 23; i++) {
            backend.collection("prizeRecords").add(JsonParser.parseString("{id:'R" + i + "',ticketId:'T" + i
                    + "',prizeName:'奖品" + i + "',prizeType:'ENTITY',statusDesc:'待发放',createdDate:1700000000000}").getAsJsonObject());
        }
        CECLanvaNorActivity activity = Robolectric.buildActivity(CECLanvaNorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CECLanvaNorActivity.class)).setup().visible().get();
        InfraWait.until(() -> activity.records.size() == 20);
        CECLoadMoreRecyclerView list = activity.findViewById(lotteryres.IdRes.recordList);
        // Loading the next page is triggered by calling onLoadMore directly instead of scrolling.
        activity.onLoadMore();
        InfraWait.until(() -> activity.records.size() == 23);
        // The second page appends in server order, so index 22 holds R22.
        assertEquals("R22", activity.records.get(22).getId());

        // The edit menu item turns on edit mode; delete stays disabled until a row is checked.
        shadowOf(activity).clickMenuItem(lotteryres.IdRes.menuEdit);
        assertTrue(activity.editMode);
        View delete = activity.findViewById(lotteryres.IdRes.deleteButton);
        assertFalse(delete.isEnabled());
        // Rows 0 and 2 hold R0 and R2, the records to be deleted.
        check(list, 0);
        check(list, 2);
        assertTrue(delete.isEnabled());
        delete.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Deletion waits on the confirmation dialog; the positive button confirms it.
        confirm.findViewById(app.res.IdRes.dialog_positive).performClick();
        // 23 records minus the 2 checked leaves 21 on the server.
        InfraWait.until(() -> backend.collection("prizeRecords").size() == 21);
        // After the delete, edit mode ends and the list is loaded again from the first page, which
        // gives 20 of the 21.
        InfraWait.until(() -> !activity.editMode && activity.records.size() == 20);
        // With R0 and R2 gone, the reloaded list starts R1, R3.
        assertEquals("R1", activity.records.get(0).getId());
        assertEquals("R3", activity.records.get(1).getId());
    }

    /** Once records are listed, the edit item stays offered when the menu is prepared again. */
    @Test
    public void theEditItemStaysOfferedWhenTheMenuIsPreparedAgain() {
        // A single record is enough for the edit item to be offered.
        backend.collection("prizeRecords").add(JsonParser.parseString("{id:'R1',ticketId:'T1',prizeName:'奖品1',"
                + "prizeType:'ENTITY',statusDesc:'待发放',createdDate:1700000000000}").getAsJsonObject());
        CECLanvaNorActivity activity = Robolectric.buildActivity(CECLanvaNorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CECLanvaNorActivity.class)).setup().visible().get();
        InfraWait.until(() -> activity.records.size() == 1);
        // Asks for the options menu to be prepared again; the empty wait after it lets the check
        // run once the call has returned.
        activity.invalidateOptionsMenu();
        InfraWait.until(() -> true);
        // The menu field is read directly to check that the edit item is still visible.
        assertTrue(activity.menu.findItem(lotteryres.IdRes.menuEdit).isVisible());
    }

    /** An adapter set on the record list in place of the first is the one listed. */
    @Test
    public void anAdapterSetInPlaceOfTheFirstIsListed() {
        for (int i = 0; i < 3; i++) {
            backend.collection("prizeRecords").add(JsonParser.parseString("{id:'R" + i + "',ticketId:'T" + i
                    + "',prizeName:'奖品" + i + "',prizeType:'ENTITY',statusDesc:'待发放',createdDate:1700000000000}").getAsJsonObject());
        }
        CECLanvaNorActivity activity = Robolectric.buildActivity(CECLanvaNorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CECLanvaNorActivity.class)).setup().visible().get();
        InfraWait.until(() -> activity.records.size() == 3);
        CECLoadMoreRecyclerView list = activity.findViewById(lotteryres.IdRes.recordList);
        // A second adapter built on the same activity gets copies of the first two records.
        LanvaNorAdapter second = new LanvaNorAdapter(activity);
        second.setItems(new ArrayList<>(activity.records.subList(0, 2)));
        list.setAdapter(second);
        // The two records and the footer.
        assertEquals(3, list.getAdapter().getItemCount());
    }

    /**
     * Waits until the row at that position is bound, then ticks the checkbox in its item view, the
     * same box a user would tap.
     */
    private static void check(RecyclerView list, int position) {
        InfraWait.until(() -> list.findViewHolderForAdapterPosition(position) != null);
        ((CheckBox) list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(lotteryres.IdRes.recordCheck)).setChecked(true);
    }

    /** A prize's detail shows the server's record; a cancelled prize says so. */
    @Test
    public void detailShowsTheTicketsPrize() {
        // The detail record for ticket T7 has the CANCEL status, which is the case that shows the
        // cancelled hint.
        backend.collection("prizeDetails").add(JsonParser.parseString("{ticketId:'T7',description:'机油一桶',orderId:'S100',"
                + "contactName:'王',contactPhone:'13900001111',contactAddress:'杭州',statusId:'CANCEL',statusDesc:'已取消',"
                + "createdDate:1700000000000,lastUpdatedDate:1700000000000}").getAsJsonObject());
        CECLotteryDetailActivity activity = Robolectric.buildActivity(CECLotteryDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CECLotteryDetailActivity.class).putExtra("ticketId", "T7")).setup().get();
        TextView description = activity.findViewById(res.IdRes.prizeDescription);
        // The detail arrives from the server, so the test waits for the description text before
        // checking the other fields.
        InfraWait.until(() -> "机油一桶".equals(description.getText().toString()));
        // The contact line combines the name and, in parentheses, the phone number.
        assertEquals("王 (13900001111)", ((TextView) activity.findViewById(res.IdRes.prizeContact)).getText().toString());
        assertEquals("已取消", ((TextView) activity.findViewById(res.IdRes.prizeStatus)).getText().toString());
        // The hint text is compared with the string resource rather than a literal.
        assertEquals(activity.getString(res.StringRes.prizeCancelledHint),
                ((TextView) activity.findViewById(res.IdRes.prizeStatusHint)).getText().toString());
    }

    /** The address is saved (all three fields needed) and the address page then shows it. */
    @Test
    public void savedAddressIsShownOnTheAddressPage() {
        CECLotterySaveAddressActivity save = Robolectric.buildActivity(CECLotterySaveAddressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CECLotterySaveAddressActivity.class)).setup().get();
        ((EditText) save.findViewById(profileres.IdRes.contactName)).setText("王");
        ((EditText) save.findViewById(profileres.IdRes.contactPhone)).setText("13900001111");
        // The first submit has no address, so nothing may reach the server.
        save.findViewById(profileres.IdRes.submitButton).performClick();
        InfraWait.until(() -> true);
        assertTrue(backend.collection("lotteryAddress").isEmpty());
        ((EditText) save.findViewById(profileres.IdRes.contactAddress)).setText("杭州市西湖区1号");
        save.findViewById(profileres.IdRes.submitButton).performClick();
        // A submit with all three fields saves the address and then finishes the page.
        InfraWait.until(save::isFinishing);
        JsonObject saved = backend.collection("lotteryAddress").get(0);
        assertEquals("杭州市西湖区1号", saved.get("contactAddress").getAsString());

        CECLotteryAddressActivity shown = Robolectric.buildActivity(CECLotteryAddressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CECLotteryAddressActivity.class)).setup().get();
        TextView address = shown.findViewById(profileres.IdRes.contactAddress);
        // The address page fetches the saved address, so the test waits for its text before
        // reading the name and phone.
        InfraWait.until(() -> "杭州市西湖区1号".equals(address.getText().toString()));
        assertEquals("王", ((TextView) shown.findViewById(profileres.IdRes.contactName)).getText().toString());
        assertEquals("13900001111", ((TextView) shown.findViewById(profileres.IdRes.contactPhone)).getText().toString());
    }
}
