/*
 * On confirm, it checks that a supplier is selected. If none is, it shows a short toast built from
 * a string resource and stops without confirming. Otherwise it confirms the selection on the
 * requirements view.
 */
package com.velrovex.inquiry.publish.publish.widget.requirment

import com.velrovex.base.util.ToastUtils
import app.resids.ResIds

/**
 * 未选择供应商时给出提示，否则确认供应商选择
 */
class SupplierCheckCallback(
    private val requirementsView: CECPublishRequirementsView
) : CECPublishRequirementsView.ConfirmCallback {

    override fun onConfirm() {
        if (!CECPublishRequirementsView.hasSupplierSelection(requirementsView)) {
            ToastUtils.showShortToast(
                requirementsView.getContext().getResources().getString(ResIds.supplierRequiredTip)
            )
            // Returning here leaves the supplier selection unconfirmed.
            return
        }

        CECPublishRequirementsView.confirmSupplierSelection(requirementsView)
    }
}
