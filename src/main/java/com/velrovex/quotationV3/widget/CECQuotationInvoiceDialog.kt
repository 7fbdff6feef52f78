/*
 * Shows a dialog whose message names the invoice case that applies, set in quotes and highlighted.
 * newInstance stores the flag in the fragment arguments under "type". onViewCreated reads it back,
 * picks one of two strings and colors it with a span. It then places that string between a prefix
 * and a suffix and binds the close button to dismiss.
 */
package com.velrovex.quotationV3.widget

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import app.resids.ColorRes
import app.resids.IdRes
import app.resids.ResIds
import app.resids.ResIdsExtra
import app.resids.ResourceIdsPrimary
import com.velrovex.base.util.ResourceUtils

class CECQuotationInvoiceDialog : DialogFragment() {

    companion object {

        /**
         * The flag travels in the arguments Bundle rather than a field, so it can be read again
         * when the system recreates the fragment.
         */
        fun newInstance(isHasInvoice: Boolean): CECQuotationInvoiceDialog {
            val args = Bundle()
            args.putBoolean("type", isHasInvoice)
            val fragment = CECQuotationInvoiceDialog()
            fragment.arguments = args
            return fragment
        }
    }

    private var invoiced = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate so it is in effect before the dialog itself is created.
        setStyle(STYLE_NORMAL, ResIdsExtra.invoice_dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(ResourceIdsPrimary.dialog_quotation_invoice, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val bundle = arguments
        bundle?.let {
            // Missing arguments or a missing key leave invoiced false, which selects the
            // store-invoiced text.
            invoiced = it.getBoolean("type", false)
        }
        val content = if (invoiced) getString(ResIds.invoice_dialog_type_invoiced) else getString(ResIds.invoice_dialog_store_invoiced)
        val span = ForegroundColorSpan(ResourceUtils.getColorById(ColorRes.highlight))
        val spanContent = SpannableStringBuilder(content)
        // The span covers the whole chosen string and is set before that string is appended to the
        // outer builder. Appending a spanned text keeps its spans, so only the quoted part is
        // highlighted.
        spanContent.setSpan(span, 0, content.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val stringBuilder = SpannableStringBuilder()
        stringBuilder.append(getString(ResIds.invoice_dialog_prefix))
        stringBuilder.append("“")
        stringBuilder.append(spanContent)
        stringBuilder.append("”")
        stringBuilder.append(getString(ResIds.invoice_dialog_suffix))

        val ivClose = view.findViewById<TextView>(IdRes.invoice_close)
        val tvMessage = view.findViewById<AppCompatTextView>(IdRes.invoice_message)
        tvMessage.text = stringBuilder
        ivClose.setOnClickListener {
            dismiss()
        }
    }
}
