/*
 * Lets the user keep the sdkVin value, take the serverVin value or clear the VIN, while showing
 * the photo at imagePath. The Factory stores all three strings in the arguments, onAttach reads
 * them into fields, and initView binds them to views and wires the clicks. Each choice is reported
 * to analytics with a numeric type and the dialog then closes. The two choices that change the VIN
 * pass the new value through the callback given to showDialog. The dialog cannot be cancelled by
 * back press or an outside tap, so only its own controls close it.
 */
package com.velrovex.inquiry.publish.dialog

import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import app.analytics3.AnalyticsTracker
import app.resids.IdRes
import app.resids.ResourceIdsPrimary
import click.setClickAction as setClickListener
import com.velrovex.base.image.CECImageUrlView
import app.bootstrap.ModuleRegistry

class CECServerVinSelectDialog : CECInquiryBaseDialog() {
    companion object Factory {
        fun create(sdkVin: String, serverVin: String, imagePath: String): CECServerVinSelectDialog {
            val dialog = CECServerVinSelectDialog();
            val args = Bundle()
            args.putString("sdkVin", sdkVin)
            args.putString("imagePath", imagePath)
            args.putString("serverVin", serverVin)
            dialog.arguments = args
            return dialog
        }
    }

    private var vinImage: CECImageUrlView? = null
    private var sdkVinText: AppCompatTextView? = null
    private var serverVinText: AppCompatTextView? = null
    private var clearVinText: AppCompatTextView? = null
    private var closeImage: AppCompatImageView? = null

    override fun getLayoutId(): Int {
        return ResourceIdsPrimary.dialog_server_vin_select
    }

    private var sdkVin: String? = ""
    private var serverVin: String? = ""
    private var imagePath: String? = ""

    override fun initView(root: View, savedInstanceState: Bundle?) {
        vinImage = root.findViewById(IdRes.img_vin)
        sdkVinText = root.findViewById(IdRes.tv_sdk_vin)
        serverVinText = root.findViewById(IdRes.tv_server_vin)
        clearVinText = root.findViewById(IdRes.tv_clear_vin)
        closeImage = root.findViewById(IdRes.iv_close)
        // Assigning the flags replaces them, which leaves underline as the only flag set.
        clearVinText?.paint?.flags = Paint.UNDERLINE_TEXT_FLAG

        vinImage?.setImageUrl(imagePath)

        sdkVinText?.setText(sdkVin ?: "")
        serverVinText?.setText(serverVin ?: "")
        // Navigates to the /uiKit/viewPhoto route with a one-element list holding imagePath,
        // starting at index 0.
        vinImage?.setClickListener {
            ModuleRegistry.getInstance().getModule("/uiKit/viewPhoto").withInt("imageIndex", 0)
                .withStringArrayList(
                    "imageList",
                    arrayListOf(imagePath)
                ).navigate()
        }
        // Keeping the sdkVin value reports type 1 and sends nothing through the callback.
        sdkVinText?.setClickListener {
            reportSelection(1)
            dismiss()
        }
        serverVinText?.setClickListener {
            reportSelection(2)
            // If serverVin is null the callback is skipped, but the choice is still reported and
            // the dialog still dismisses.
            serverVin?.let { onVinSelected?.invoke(it) }
            dismiss()
        }

        clearVinText?.setClickListener {
            reportSelection(3)
            // Clearing sends an empty string, which is different from keeping sdkVin, where the
            // callback is not called at all.
            onVinSelected?.invoke("")
            dismiss()
        }

        closeImage?.setClickListener {
            dismiss()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        sdkVin = arguments?.getString("sdkVin")
        serverVin = arguments?.getString("serverVin")
        imagePath = arguments?.getString("imagePath")

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.apply {
            setCanceledOnTouchOutside(false)
            setCancelable(false)
        }
    }

    /**
     * The type is 1 for sdkVin, 2 for serverVin and 3 for clear. Null fields are sent as empty
     * strings, so every key is always present.
     */
    private fun reportSelection(type: Int) {

        val data: MutableMap<kotlin.String?, kotlin.Any?>? =
            hashMapOf(
                "type" to type,
                "image" to (imagePath ?: ""),
                "sdkVin" to (sdkVin ?: ""),
                "apiVin" to (serverVin ?: ""),
            )

        AnalyticsTracker
            .getInstance().trackIfSensors("EC_APP_SELECTED_VIN", "Sensors", data)
    }

    private var onVinSelected: ((String) -> Unit)? = null

    //接口回调
    fun showDialog(fm: FragmentManager, tag: String, onVinSelected: ((String) -> Unit)?) {
        // The callback is stored right after show(). show() commits its transaction
        // asynchronously, so no click can arrive before this assignment.
        show(fm, tag)
        this.onVinSelected = onVinSelected
    }
}
