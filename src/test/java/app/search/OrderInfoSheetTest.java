/*
 * Robolectric tests that drive the order sheet as a user would. Each test builds a host activity
 * and parses OrderInfo objects from lenient JSON with Gson. It hands them to the sheet, shows it,
 * and idles the main looper so the RecyclerView binds its rows. The first test records every
 * callback call as an {info, type} pair in call order, then checks what a row button and the
 * confirm button report and whether the sheet stays open. The second test checks how a fractional
 * total is formatted.
 */
package app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zalrivik.price.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import inquiry.bean.OrderInfo;

@RunWith(RobolectricTestRunner.class)
public class OrderInfoSheetTest {

    /** The sheet lists the car's open orders; a row's button and the confirm button report back. */
    @Test
    public void sheetListsOrdersAndReportsChoices() {
        // setup() runs the activity through create, start and resume, so the dialog has a live
        // window to attach to.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<Object[]> chosen = new ArrayList<>();
        // The callback is a Kotlin function type, so the Java lambda must return Unit.INSTANCE.
        // Storing each call as a two-slot array lets the asserts below read the info and the type
        // by call index.
        OrderInfoDialog sheet = new OrderInfoDialog(host, (info, type) -> {
            chosen.add(new Object[]{info, type});
            return kotlin.Unit.INSTANCE;
        });
        Gson gson = new Gson();
        // Gson's default reader is lenient, so it accepts the unquoted keys and single-quoted
        // values. This order has two projects and the fractional total 128.5.
        OrderInfo first = gson.fromJson("{billTypeName:'保养单',serviceRecordId:'S1',startTime:'x',total:128.5,"
                + "projects:[{projectName:'换机油'},{projectName:'换机滤'}]}", OrderInfo.class);
        // This order has no projects key at all. The row renders that case as the no-project
        // placeholder checked below.
        OrderInfo second = gson.fromJson("{billTypeName:'维修单',serviceRecordId:'S2',startTime:'0',total:0}", OrderInfo.class);
        sheet.setOrderInfoList(Arrays.asList(first, second));
        sheet.show();
        // Layout and binding are posted to the main looper. Without idling it, the RecyclerView
        // could still have no children when it is read.
        shadowOf(Looper.getMainLooper()).idle();

        // The tip embeds the list size, here 2.
        assertEquals("该车辆有2个未完成的工单", ((TextView) sheet.findViewById(R.id.tvTip)).getText().toString());
        RecyclerView list = sheet.findViewById(R.id.recyclerView);
        assertEquals(2, list.getChildCount());
        View row0 = list.getChildAt(0);
        View row1 = list.getChildAt(1);
        assertEquals("保养单", text(row0, R.id.tv_title));
        // 128.5 is shown with exactly two decimals after the currency sign and a space, giving
        // 128.50.
        assertEquals("¥ 128.50", text(row0, R.id.tv_price));
        // The project names are joined with a full-width comma after the label.
        assertEquals("项目：换机油，换机滤", text(row0, R.id.tv_projects));
        assertEquals("项目：无项目", text(row1, R.id.tv_projects));
        // The first row hides its separator and every later row shows one, so separators only
        // appear between rows.
        assertEquals(View.GONE, row0.findViewById(R.id.view_separator).getVisibility());
        assertEquals(View.VISIBLE, row1.findViewById(R.id.view_separator).getVisibility());

        // Row 1's second button reports that row's own object and type 1, and leaves the sheet
        // open.
        row1.findViewById(R.id.btn_second).performClick();
        assertSame(second, chosen.get(0)[0]);
        assertEquals(1, chosen.get(0)[1]);
        assertTrue(sheet.isShowing());

        // Confirm reports no order and type -1, and closes the sheet.
        sheet.findViewById(R.id.btnConfirm).performClick();
        assertNull(chosen.get(1)[0]);
        assertEquals(-1, chosen.get(1)[1]);
        assertFalse(sheet.isShowing());
    }

    /** A row shows the order's total to the cent as the backend sent it. */
    @Test
    public void aTotalShowsItsExactCents() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        OrderInfoDialog sheet = new OrderInfoDialog(host, (info, type) -> kotlin.Unit.INSTANCE);
        // A total of 19.99 checks that the two-place formatting prints the same cents that came in
        // the JSON.
        OrderInfo order = new Gson().fromJson("{billTypeName:'维修单',serviceRecordId:'S3',startTime:'0',total:19.99}", OrderInfo.class);
        sheet.setOrderInfoList(Arrays.asList(order));
        sheet.show();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = sheet.findViewById(R.id.recyclerView);
        assertEquals("¥ 19.99", text(list.getChildAt(0), R.id.tv_price));
    }

    /**
     * Reads a row child's text as a String. The id must name a TextView inside that row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
