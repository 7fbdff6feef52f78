/*
 * Confirm handler for the invoice-yes dialog: it resets the invoice info, then replays the
 * original tap through the listener.
 */
package com.velrovex.inquiry.publish.publish.widget.requirment

import android.view.View

/**
 * 确认切换为开发票后，重置发票信息并重新执行点击
 */
class InvoiceYesConfirmCallback(
    private val requirementsView: CECPublishRequirementsView,
    private val listener: InvoiceYesClickListener,
    private val view: View
) : CECPublishRequirementsView.ConfirmCallback {

    override fun onConfirm() {
        CECPublishRequirementsView.resetInvoiceInfo(requirementsView)
        // The handler then runs again against the reset state.
        listener.onViewClick(view)
    }
}
