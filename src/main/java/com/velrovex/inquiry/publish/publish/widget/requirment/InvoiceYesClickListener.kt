/*
 * Handles a tap on the invoice-yes option. Taps are ignored while isInvoiceEnabled returns true.
 * Otherwise it either shows a confirmation dialog whose callback resets the invoice info and
 * re-runs this handler, or switches to "YES" directly, swapping the radio icons and updating the
 * hint. Both paths end by refreshing the requirements.
 */
package com.velrovex.inquiry.publish.publish.widget.requirment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import publish.dialog.PublishDialogs
import listener.ViewClickListener
import app.resids.DrawableRes
import app.resids.IdRes
import app.resids.ResIds

/**
 * 开发票选项点击
 */
class InvoiceYesClickListener(
    private val requirementsView: CECPublishRequirementsView
) : ViewClickListener() {

    override fun onViewClick(view: View) {
        // The early return skips the refresh at the end as well.
        if (CECPublishRequirementsView.isInvoiceEnabled(requirementsView)) {
            return
        }

        // Confirmation defers the state change to InvoiceYesConfirmCallback, which calls this
        // method again after resetting the invoice info.
        if (CECPublishRequirementsView.isInvoiceSwitchConfirmed(requirementsView)) {
            PublishDialogs.showSingleActionDialog(
                requirementsView.getContext(),
                ResIds.invoiceSwitchTip,
                InvoiceYesConfirmCallback(requirementsView, this, view)
            )
        } else {
            CECPublishRequirementsView.setInvoiceChecked(requirementsView, true)
            CECPublishRequirementsView.getInvoiceInfo(requirementsView).setInvoiceType("YES")
            (requirementsView.findCachedViewById(IdRes.invoiceYesIcon) as ImageView).setImageResource(DrawableRes.iconChecked)
            (requirementsView.findCachedViewById(IdRes.invoiceNoIcon) as ImageView).setImageResource(DrawableRes.iconUnchecked)
            if (CECPublishRequirementsView.shouldShowInvoiceHint(requirementsView)) {
                // The hint shows unless the required flag is exactly true; when it is true, the
                // hint is set INVISIBLE and keeps its space.
                if (true != CECPublishRequirementsView.getInvoiceRequired(requirementsView)) {
                    (requirementsView.findCachedViewById(IdRes.invoiceHint) as TextView).setVisibility(View.VISIBLE)
                } else {
                    (requirementsView.findCachedViewById(IdRes.invoiceHint) as TextView).setVisibility(View.INVISIBLE)
                }
            }
        }
        // Runs after both the dialog and the direct switch, so the refresh can happen before the
        // user answers the dialog.
        CECPublishRequirementsView.refreshRequirements(requirementsView)
    }
}
