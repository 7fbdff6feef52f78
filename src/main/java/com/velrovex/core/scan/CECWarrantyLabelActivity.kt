/*
 * Lets the user type a warranty label number on a custom keyboard and, once at least nine
 * characters are present, opens the label detail screen with the first nine. Each text change
 * updates the clear icon and switches the inquire button's background between disabled and
 * enabled. The screen also observes carInfo from a ViewModel. A null value shows a dialog whose
 * button puts the last submitted code back into the field, and a non-null value starts a route.
 * bindViews must run before setListeners and initViewModel, because both use the lateinit fields
 * it fills.
 */
package com.velrovex.core.scan

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.facade.annotation.Route
import com.velrovex.base.ui.CECBaseActivity
import com.velrovex.base.util.ResourceUtils
import com.velrovex.base.util.StringUtils3
import com.velrovex.base.util.ToastUtils
import com.velrovex.core.scan.widget.CECPlaceHolderEditText
import com.velrovex.platform.uikit.keyboard.CECVINKeyboardView
import app.dialog2.DialogBuilder
import listener.ViewClickListener as BaseClickListener
import res.DrawableResources
import app.color.IdResources
import app.color.LayoutResources
import res.StringResources
import app.route.RouteNavigator
import app.camera2.QualityTagRouter
import app.inquiry.vm.InquiryViewModel as CECVINViewModel
import vin.model.VinInfo as VinResult

@Route(path = "/core/qualityTagInput")
class CECWarrantyLabelActivity : CECBaseActivity() {

    private lateinit var qrEditText: CECPlaceHolderEditText
    private lateinit var imageClear: AppCompatImageView
    private lateinit var inquireBtn: Button
    private lateinit var mVINViewModel: CECVINViewModel

    /**
     * Holds the last code sent to the detail screen. restoreInput writes it back into the field.
     */
    private var inputCode = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutResources.activity_warranty_label)
        setTitleRes(StringResources.warranty_label_title)

        bindViews()
        setListeners()
        initViewModel()
    }

    private fun bindViews() {
        qrEditText = findViewById(IdResources.edit_input_qr)
        imageClear = findViewById(IdResources.image_clear)
        inquireBtn = findViewById(IdResources.action_inquire_qr)
        inquireBtn.background = ResourceUtils.getDrawableById(DrawableResources.bg_inquire_disabled)

        val keyboard: CECVINKeyboardView = findViewById(IdResources.cec_qr_scan_keyboard)
        keyboard.bindEditTextAllowingIoq(this, qrEditText, true)
    }

    private fun setListeners() {
        imageClear.setOnClickListener(object : BaseClickListener() {
            override fun onViewClick(v: View) {
                qrEditText.setText("")
                onInputChanged("")
            }
        })

        // Every edit passes the new text here, keeping the clear icon and the button's look in
        // line with the text length.
        qrEditText.setTextChangeListener { s -> onInputChanged(s) }

        inquireBtn.setOnClickListener(object : BaseClickListener() {
            override fun onViewClick(v: View) {
                val text = qrEditText.text?.toString() ?: ""

                // Fewer than nine characters shows a toast and sends nothing. The button stays
                // clickable even while it shows the disabled background.
                if (StringUtils3.isEmpty(text) || text.length < 9) {
                    ToastUtils.showShortToast("请输入完整编号")
                } else {
                    // The submitted code comes from getInputText, not from the text whose length
                    // was checked above.
                    inputCode = qrEditText.getInputText()
                    // Keep at most the first nine characters
                    if (inputCode.length > 8) {
                        inputCode = inputCode.substring(0, 9)
                    }
                    // For example, a 12-character entry arrives here as its first 9 characters,
                    // while an entry of exactly 9 passes unchanged.
                    QualityTagRouter.showWarrantyLabelDetail(inputCode)
                }
            }
        })
    }

    private fun initViewModel() {
        mVINViewModel = ViewModelProviders.of(this).get(CECVINViewModel::class.java)
        mVINViewModel.carInfo.observe(this) { onVinResult(it) }
    }

    private fun onInputChanged(s: String?) {
        // Null and empty input both count as length zero, which hides the clear icon.
        val length = if (TextUtils.isEmpty(s)) 0 else s!!.length
        updateInputState(length)
    }

    private fun updateInputState(visibleCount: Int) {
        if (visibleCount > 0) {
            imageClear.visibility = View.VISIBLE
        } else {
            imageClear.visibility = View.GONE
        }

        // The threshold matches the inquire check: 8 characters keep the disabled background, and
        // 9 or more show the enabled one.
        if (visibleCount < 9) {
            inquireBtn.background = ResourceUtils.getDrawableById(DrawableResources.bg_inquire_disabled)
        } else {
            inquireBtn.background = ResourceUtils.getDrawableById(DrawableResources.bg_inquire_enabled)
        }
    }

    private fun onVinResult(result: VinResult?) {
        // A null result leads to the dialog instead of a route.
        if (result == null) {
            showDiscardDialog()
        } else {
            RouteNavigator.performRnRoute("", "", false)
        }
    }

    private fun showDiscardDialog() {
        val builder = DialogBuilder(this)
        // The dialog is cancelable, so it can also be closed without restoring the input.
        builder.setCancelable(true)
        builder
            .setTitle(StringResources.warranty_dialog_title)
            .setMessage(StringResources.warranty_dialog_message)
            .setNeutralButton(StringResources.warranty_dialog_confirm) { dialog, which -> restoreInput(dialog, which) }
            .create().show()
    }

    private fun restoreInput(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        // Before any inquiry has been sent, inputCode still holds its initial value.
        qrEditText.setText(inputCode)
    }
}
