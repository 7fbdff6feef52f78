/*
 * Shows an order attestation prompt with close, attestation and cancel buttons. The Factory passes
 * a state string through the fragment arguments, and onViewCreated copies it into a field. The
 * attestation button forwards it to InquiryDialogs.openQualification after dismissing. Every
 * button dismisses with state loss allowed, and taps outside are ignored.
 */
package com.velrovex.inquiry.publish.dialog

import android.os.Bundle
import android.view.View
import app.inquiry.ui.InquiryDialogs
import app.resids.IdRes
import app.resids.ResourceIdsPrimary
import click.setClickAction as setClickListener

class CECOrderAttestationDialog : CECInquiryBaseDialog() {
    companion object Factory {
        fun create(state: String): CECOrderAttestationDialog {
            val args = Bundle()
            args.putString("state", state)
            val dialog = CECOrderAttestationDialog()
            dialog.arguments = args
            return dialog
        }
    }

    private var state: String? = ""

    override fun getLayoutId(): Int {
        return ResourceIdsPrimary.dialog_order_attestation
    }

    override fun initView(root: View, savedInstanceState: Bundle?) {
        root.findViewById<View>(IdRes.img_close).setClickListener {
            dismissAllowingStateLoss()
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
        dialog?.setCanceledOnTouchOutside(false)

        // This is null if the arguments or the key are missing, and openQualification then
        // receives null.
        state = arguments?.getString("state")
    }

}
