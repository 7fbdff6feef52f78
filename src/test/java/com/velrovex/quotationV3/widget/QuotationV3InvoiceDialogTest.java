/*
 * Tests the invoice dialog created through newInstance with a boolean, plus one created with no
 * arguments. Each dialog is shown in a plain activity under the tag "type", and the main looper is
 * idled so the dialog exists. With true, the message is the invoiced-type text inside the prefix,
 * quotes and suffix, and only that text is colored. Close removes the fragment. False and no
 * arguments both show the store text.
 */
package com.velrovex.quotationV3.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import app.apptype.AppApplication;
import app.resids.IdRes;
import app.resids.ResIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class QuotationV3InvoiceDialogTest {

    /**
     * JUnit builds a new instance for each test method, so each test gets its own host activity.
     */
    private final AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    /**
     * show() only commits the fragment transaction; idling the looper runs it, so getDialog() is
     * non-null afterwards.
     */
    private DialogFragment show(DialogFragment dialog) {
        dialog.show(host.getSupportFragmentManager(), "type");
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /**
     * Builds prefix + “content” + suffix, with the content wrapped in curly quotes.
     */
    private String quoted(int contentId) {
        return host.getString(ResIds.invoice_dialog_prefix) + "“" + host.getString(contentId) + "”"
                + host.getString(ResIds.invoice_dialog_suffix);
    }

    @Test
    public void invoicedChoiceShowsTheTypeTextHighlightedAndCloseDismisses() {
        DialogFragment dialog = show(CECQuotationInvoiceDialog.Companion.newInstance(true));
        TextView message = dialog.getDialog().findViewById(IdRes.invoice_message);
        assertEquals(quoted(ResIds.invoice_dialog_type_invoiced), message.getText().toString());

        Spanned text = (Spanned) message.getText();
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        // Exactly one color span, and the next lines show it covers only the content, not the
        // prefix or suffix.
        assertEquals(1, spans.length);
        String highlighted = text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString();
        assertEquals(host.getString(ResIds.invoice_dialog_type_invoiced), highlighted);

        dialog.getDialog().findViewById(IdRes.invoice_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The click dismisses the dialog once the looper runs, so nothing is left under the tag.
        assertNull(host.getSupportFragmentManager().findFragmentByTag("type"));
    }

    @Test
    public void notInvoicedOrMissingArgumentsShowTheStoreText() {
        DialogFragment dialog = show(CECQuotationInvoiceDialog.Companion.newInstance(false));
        TextView message = dialog.getDialog().findViewById(IdRes.invoice_message);
        assertEquals(quoted(ResIds.invoice_dialog_store_invoiced), message.getText().toString());
        // Dismissed first so the next dialog, shown under the same tag, is the only one.
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        // Built without newInstance, so it has no argument bundle; the check uses contains, not an
        // exact match.
        DialogFragment bare = show(new CECQuotationInvoiceDialog());
        TextView bareMessage = bare.getDialog().findViewById(IdRes.invoice_message);
        assertTrue(bareMessage.getText().toString().contains(host.getString(ResIds.invoice_dialog_store_invoiced)));
    }
}
