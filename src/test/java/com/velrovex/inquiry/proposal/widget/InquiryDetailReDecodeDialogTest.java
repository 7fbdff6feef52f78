/*
 * Shows the re-decode dialog with one header row and one item row in a host that implements
 * ReDecodeActionListener, then presses the re-decode button. With false passed to newInstance the
 * saleable view is expected hidden and the non-saleable one shown. The tag given to show is what
 * comes back through onDialogAction, which lets a host tell the QuoteDialogType cases apart. The
 * host must receive exactly one callback, made up of that tag and BUTTON_NEGATIVE.
 */
package com.velrovex.inquiry.proposal.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.inquiry.model2.InquiryOverdueListener;
import app.quote.item.QuoteDialogType;
import app.resids.IdRes;

/** The re-choose-model dialog: lists the parts to decode again and tells the host which button was pressed. */
@RunWith(RobolectricTestRunner.class)
public class InquiryDetailReDecodeDialogTest {

    /**
     * Joins tag and which into one string, so a single equality check covers both values.
     */
    public static class Host extends FragmentActivity implements CECInquiryReDecodeDialog.ReDecodeActionListener {
        final List<String> heard = new ArrayList<>();

        @Override
        public void onDialogAction(String tag, int which) {
            heard.add(tag + " " + which);
        }
    }

    @Test
    public void listsThePartsAndReportsTheChoice() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ArrayList<InquiryOverdueListener> rows = new ArrayList<>();
        rows.add(row(InquiryOverdueListener.TYPE_HEADER, "大众 朗逸"));
        rows.add(row(InquiryOverdueListener.TYPE_ITEM, "刹车片"));
        // The false flag is what the visibility checks below rely on: saleable view gone,
        // non-saleable view visible.
        CECInquiryReDecodeDialog dialog = CECInquiryReDecodeDialog.newInstance(false, rows);
        // The tag is the RE_DECODE_ON_ORDER name, and the same name must reappear at the start of
        // the reported string.
        dialog.show(host.getSupportFragmentManager(), QuoteDialogType.RE_DECODE_ON_ORDER.name());
        shadowOf(Looper.getMainLooper()).idle();

        Dialog shown = dialog.getDialog();
        assertTrue(shown.isShowing());
        assertEquals(View.GONE, shown.findViewById(IdRes.saleableView).getVisibility());
        assertEquals(View.VISIBLE, shown.findViewById(IdRes.nonSaleableView).getVisibility());
        // Header and item each take one adapter position, so the two rows give a count of 2.
        assertEquals(2, ((RecyclerView) shown.findViewById(IdRes.reDecodeRecyclerView)).getAdapter().getItemCount());

        shown.findViewById(IdRes.reDecodeButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(shown.isShowing());
        // Exactly one callback, so pressing the button does not report twice, for example once
        // more on dismiss.
        assertEquals(1, host.heard.size());
        assertEquals(QuoteDialogType.RE_DECODE_ON_ORDER.name() + " " + DialogInterface.BUTTON_NEGATIVE, host.heard.get(0));
    }

    /**
     * Builds a row of the given type and title with its first and last flags both set to true.
     */
    private static InquiryOverdueListener row(int type, String title) {
        InquiryOverdueListener row = new InquiryOverdueListener();
        row.setType(type);
        row.setTitle(title);
        row.setFirst(true);
        row.setLast(true);
        return row;
    }
}
