/*
 * Handles a tap on the no-invoice option. When a switch needs confirming, it shows a single-action
 * dialog whose callback resets the invoice info and calls this handler again with the same view.
 * Otherwise it selects "NO" directly, swaps the two radio icons and updates the hint. Which path
 * runs depends first on whether the invoice number is empty, then on the enabled and confirmation
 * flags.
 */
package com.velrovex.inquiry.publish.publish.widget.requirment

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import publish.dialog.PublishDialogs
import listener.ViewClickListener
import app.resids.DrawableRes
import app.resids.IdRes
import app.resids.ResIds

/**
 * 不开发票选项点击
 */
class InvoiceNoClickListener(
    private val requirementsView: CECPublishRequirementsView
) : ViewClickListener() {

    /**
     * The two top-level branches mirror each other. An empty invoice number skips the enabled
     * check and always ends with a requirements refresh. A non-empty number returns early when
     * invoicing is disabled and never calls refreshRequirements.
     */
    override fun onViewClick(view: View) {
        if (TextUtils.isEmpty(CECPublishRequirementsView.getInvoiceNo(requirementsView))) {
            // Needing confirmation defers the switch to the dialog; the state below is only
            // changed on the direct path or when the callback re-runs this method.
            if (CECPublishRequirementsView.isInvoiceSwitchConfirmed(requirementsView)) {
                PublishDialogs.showSingleActionDialog(
                    requirementsView.getContext(),
                    ResIds.invoiceSwitchTip,
                    InvoiceNoFirstCallback(requirementsView, this, view)
                )
            } else {
                // Checked state, invoice type and both icons are updated together, so exactly one
                // of the yes/no icons shows as checked.
                CECPublishRequirementsView.setInvoiceChecked(requirementsView, false)
                CECPublishRequirementsView.getInvoiceInfo(requirementsView).setInvoiceType("NO")
                (requirementsView.findCachedViewById(IdRes.invoiceYesIcon) as ImageView).setImageResource(DrawableRes.iconUnchecked)
                (requirementsView.findCachedViewById(IdRes.invoiceNoIcon) as ImageView).setImageResource(DrawableRes.iconChecked)
                if (CECPublishRequirementsView.shouldShowInvoiceHint(requirementsView)) {
                    // The hint becomes visible only when the required flag is false; any other
                    // result sets it INVISIBLE, which keeps its layout space.
                    if (CECPublishRequirementsView.getInvoiceRequired(requirementsView) == false) {
                        (requirementsView.findCachedViewById(IdRes.invoiceHint) as TextView).setVisibility(View.VISIBLE)
                    } else {
                        (requirementsView.findCachedViewById(IdRes.invoiceHint) as TextView).setVisibility(View.INVISIBLE)
                    }
                }
            }
            // This also runs right after the dialog is shown, so the requirements refresh before
            // the user has confirmed.
            CECPublishRequirementsView.refreshRequirements(requirementsView)
            return
        }
        // With a number present, the tap does nothing while invoicing is disabled.
        if (!CECPublishRequirementsView.isInvoiceEnabled(requirementsView)) {
            return
        }

        if (CECPublishRequirementsView.isInvoiceSwitchConfirmed(requirementsView)) {
            PublishDialogs.showSingleActionDialog(
                requirementsView.getContext(),
                ResIds.invoiceSwitchTip,
                InvoiceNoSecondCallback(requirementsView, this, view)
            )
        } else {
            CECPublishRequirementsView.setInvoiceChecked(requirementsView, false)
            CECPublishRequirementsView.getInvoiceInfo(requirementsView).setInvoiceType("NO")
            (requirementsView.findCachedViewById(IdRes.invoiceYesIcon) as ImageView).setImageResource(DrawableRes.iconUnchecked)
            (requirementsView.findCachedViewById(IdRes.invoiceNoIcon) as ImageView).setImageResource(DrawableRes.iconChecked)
            if (CECPublishRequirementsView.shouldShowInvoiceHint(requirementsView)) {
                // This test is the reverse of the one in the empty-number branch: here the hint is
                // visible unless the required flag is exactly false.
                if (false != CECPublishRequirementsView.getInvoiceRequired(requirementsView)) {
                    (requirementsView.findCachedViewById(IdRes.invoiceHint) as TextView).setVisibility(View.VISIBLE)
                } else {
                    (requirementsView.findCachedViewById(IdRes.invoiceHint) as TextView).setVisibility(View.INVISIBLE)
                }
            }
        }
    }
}
