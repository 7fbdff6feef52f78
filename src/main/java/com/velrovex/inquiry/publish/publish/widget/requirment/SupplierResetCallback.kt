/*
 * Undoes the specified-supplier choice. It unchecks the supplier widget, disables the supplier
 * state, clears the quality layout's flag and sets an empty supplier list. It then hides the
 * supplier layout with INVISIBLE, which keeps its space, and the info view with GONE, which
 * removes it from layout.
 */
package com.velrovex.inquiry.publish.publish.widget.requirment

import android.view.View
import android.widget.LinearLayout
import com.velrovex.inquiry.publish.publish.widget.CECInquiryCheckFeatureView
import com.velrovex.inquiry.publish.publish.widget.CECInquirySupplierInfoView
import app.resids.IdRes

/**
 * 重置指定供应商的选择状态
 */
class SupplierResetCallback(
    private val requirementsView: CECPublishRequirementsView
) : CECPublishRequirementsView.RefreshCallback {

    override fun onReset() {
        (requirementsView.findCachedViewById(IdRes.supplierCheckView) as CECInquiryCheckFeatureView).setIsChecked(false)
        CECPublishRequirementsView.setSupplierEnabled(requirementsView, false)

        // The quality layout may not exist here, so the nullable getter and safe call skip the
        // flag when it is null.
        val qualityLayout = CECPublishRequirementsView.getQualityLayoutOrNull(requirementsView)
        qualityLayout?.mHasCheckedSpecifiedSupplier = false

        // A new empty ArrayList is passed in.
        CECPublishRequirementsView.setSupplierList(requirementsView, ArrayList())

        (requirementsView.findCachedViewById(IdRes.supplierLayout) as LinearLayout).setVisibility(View.INVISIBLE)
        (requirementsView.findCachedViewById(IdRes.supplierInfoView) as CECInquirySupplierInfoView).setVisibility(View.GONE)
    }
}
