/*
 * Shows the expired dialog in a bare FragmentActivity that records every DialogInterface callback
 * it receives, then clicks the details button. The dialog needs no listener set on it: the test
 * expects it to report to its host activity, both as click listener and as dismiss listener.
 * Idling the main looper after showing and after clicking lets the fragment transaction and the
 * dismissal run before the checks.
 */
package com.velrovex.inquiry.proposal.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.quote.item.QuoteDialogType;
import app.resids.IdRes;

/** The expired-inquiry dialog: only its details button closes it, and the host hears which dialog it was. */
@RunWith(RobolectricTestRunner.class)
public class InquiryDetailExpiredDialogTest {

    /**
     * Host records each callback as a string, so the test checks what was heard with contains and
     * does not depend on the order of click and dismiss.
     */
    public static class Host extends FragmentActivity implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener {
        final List<String> heard = new ArrayList<>();

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Here which is expected to carry the dialog type's ordinal (EXPIRED), not one of the
            // DialogInterface button constants.
            heard.add("click " + which);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            heard.add("dismiss");
        }
    }

    @Test
    public void theDetailsButtonClosesItAndTellsTheHost() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        CECInquiryExpiredDialog dialog = CECInquiryExpiredDialog.newInstance();
        dialog.show(host.getSupportFragmentManager(), "expired");
        // Without this idle the show transaction is still pending and getDialog returns null.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog shown = dialog.getDialog();
        assertTrue(shown.isShowing());

        assertEquals("询价单已过期", ((TextView) shown.findViewById(com.zalrivik.price.R.id.expiredTitle)).getText().toString());
        TextView details = shown.findViewById(IdRes.detailsButton);
        assertEquals("查看详情", details.getText().toString());
        details.performClick();
        // The dismissal runs on the main looper, so it must be drained before isShowing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(shown.isShowing());
        assertTrue(host.heard.contains("click " + QuoteDialogType.EXPIRED.ordinal()));
        assertTrue(host.heard.contains("dismiss"));
    }
}
