/*
 * Shows sample photos for up to three parts, chosen by a bit mask, and runs an optional callback
 * when the user confirms. The Factory splits the mask into three booleans in the fragment
 * arguments and stores the callback directly on the instance. onAttach reads the booleans back
 * into fields, and initView uses them to show or hide each image. The callback is held only in a
 * field and never goes into the arguments.
 */
package com.velrovex.inquiry.publish.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import app.resids.IdRes
import app.resids.ResourceIdsPrimary
import click.setClickAction as setClickListener

class CECInquiryNameplateSampleDialog : CECInquiryBaseDialog() {
    companion object Factory {
        /**
         * @param filterFlag  1 铭牌  2 车头  4 车尾
         **/
        fun create(
            filterFlag: Int,
            confirmBlock: (() -> Unit)? = null
        ): CECInquiryNameplateSampleDialog {
            val dialog = CECInquiryNameplateSampleDialog()
            dialog.setConfirmBlock(confirmBlock)
            val args = Bundle()
            // Each part is tested on its own bit, so flags combine. For example, filterFlag 5 (1 +
            // 4) shows the nameplate and the tail but hides the header.
            args.putBoolean("showHeader", (filterFlag and 2) == 2)
            args.putBoolean("showTail", (filterFlag and 4) == 4)
            args.putBoolean("showNameplate", (filterFlag and 1) == 1)
            dialog.arguments = args
            return dialog
        }
    }

    override fun getLayoutId(): Int {
        return ResourceIdsPrimary.dialog_inquiry_nameplate_sample
    }

    private var headerImage: AppCompatImageView? = null
    private var tailImage: AppCompatImageView? = null
    private var nameplateImage: AppCompatImageView? = null
    private var confirmButton: AppCompatButton? = null
    /**
     * These are set from the arguments in onAttach and stay false when the arguments or the key
     * are missing.
     */
    private var showHeader = false
    private var showTail = false
    private var showNameplate = false
    private var onConfirm: (() -> Unit)? = null

    fun setConfirmBlock(block: (() -> Unit)?) {
        onConfirm = block
    }

    override fun initView(root: View, savedInstanceState: Bundle?) {
        confirmButton = root.findViewById<AppCompatButton>(IdRes.bu_confirm)
        tailImage = root.findViewById<AppCompatImageView>(IdRes.img_tail)
        headerImage = root.findViewById<AppCompatImageView>(IdRes.img_header)
        nameplateImage = root.findViewById<AppCompatImageView>(IdRes.img_nameplate)
        headerImage?.visibility = if (showHeader) View.VISIBLE else View.GONE
        tailImage?.visibility = if (showTail) View.VISIBLE else View.GONE
        nameplateImage?.visibility = if (showNameplate) View.VISIBLE else View.GONE
        // Confirm closes the dialog first and then calls the callback if there is one. With no
        // callback it only closes.
        confirmButton?.setClickListener {
            dismiss()
            onConfirm?.invoke()
        }
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        showHeader = arguments?.getBoolean("showHeader") ?: false
        showTail = arguments?.getBoolean("showTail") ?: false
        showNameplate = arguments?.getBoolean("showNameplate") ?: false

    }
}
