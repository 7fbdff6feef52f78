/*
 * Confirming checks the feature option in both the view's state and its check widget, then
 * unchecks the supplier and clears the quality layout's specified-supplier flag, so the two
 * options are not left checked together.
 */
package com.velrovex.inquiry.publish.publish.widget.requirment

import com.velrovex.inquiry.publish.publish.widget.CECInquiryCheckFeatureView
import app.resids.IdRes

/**
 * 确认后勾选特性选项，并取消供应商勾选
 */
class FeatureCheckedCallback(
    private val requirementsView: CECPublishRequirementsView
) : CECPublishRequirementsView.ConfirmCallback {

    override fun onConfirm() {
        CECPublishRequirementsView.setFeatureChecked(requirementsView, true)
        (requirementsView.findCachedViewById(IdRes.featureCheckView) as CECInquiryCheckFeatureView).setIsChecked(true)
        // Supplier state is cleared in two places, the view's flag and the quality layout's field,
        // and both must change to stay consistent.
        CECPublishRequirementsView.setSupplierChecked(requirementsView, false)
        CECPublishRequirementsView.getQualityLayout(requirementsView).mHasCheckedSpecifiedSupplier = false
    }
}
