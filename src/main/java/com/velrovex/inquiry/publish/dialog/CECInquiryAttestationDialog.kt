/*
 * Shows an attestation prompt whose only input is a state string, which the Factory puts in the
 * fragment arguments. onViewCreated copies that string into a field, and the attestation button
 * passes it to InquiryDialogs.openQualification. Every button dismisses the dialog with state loss
 * allowed, and the customer-manager button also opens the customer-manager dialog on the parent
 * fragment manager.
 */
package com.velrovex.inquiry.publish.dialog

import android.os.Bundle
import android.view.View
import app.inquiry.ui.InquiryDialogs
import app.resids.IdRes
import app.resids.ResourceIdsPrimary
import click.setClickAction as setClickListener

class CECInquiryAttestationDialog : CECInquiryBaseDialog() {
    /**
     * The state travels in the arguments Bundle, not a constructor parameter, so Android can
     * restore it when it recreates the fragment.
     */
    companion object Factory {
        fun create(state: String): CECInquiryAttestationDialog {
            val args = Bundle()
            args.putString("state", state)
            val dialog = CECInquiryAttestationDialog()
            dialog.arguments = args
            return dialog
        }
    }

    private var state: String? = ""

    override fun getLayoutId(): Int {
        return ResourceIdsPrimary.dialog_inquiry_attestation
    }

    override fun initView(root: View, savedInstanceState: Bundle?) {
        root.findViewById<View>(IdRes.img_close).setClickListener {
            dismissAllowingStateLoss()
        }
        root.findViewById<View>(IdRes.customer_manager).setClickListener {
            this.dismissAllowingStateLoss()
            InquiryDialogs.showCustomerManagerDialog(parentFragmentManager)
        }
        root.findViewById<View>(IdRes.bu_attestation).setClickListener {
            this.dismissAllowingStateLoss()
            InquiryDialogs.openQualification(state)
        }
        root.findViewById<View>(IdRes.bu_cancel).setClickListener {
            this.dismissAllowingStateLoss()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Taps outside the dialog are ignored, so only its own buttons close it.
        dialog?.setCanceledOnTouchOutside(false)

        state = arguments?.getString("state")
    }

}
