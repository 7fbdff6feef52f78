/*
 * Non-cancelable dialog that lists clipboard SKU strings as numbered lines. Callers build it
 * through newInstance, which stores the list in arguments, and set onConfirm and onCancel before
 * showing it. onCreateView styles and sizes the window and binds the views. onViewCreated renders
 * the list and wires the buttons. Every button dismisses the dialog, and only confirm and cancel
 * run a callback first.
 */
package com.velrovex.inquiry.multiSkuInput.widget

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import click.setSafeClick as setClickListener
import com.velrovex.base.util.DensityUtil
import app.resids.IdRes
import app.resids.ResourceIdsPrimary
import java.util.ArrayList

class CECMultiSkuInputDialog : DialogFragment() {

    private var skuTextView: AppCompatTextView? = null
    private var confirmButton: AppCompatTextView? = null
    private var cancelButton: AppCompatTextView? = null
    private var closeButton: AppCompatImageView? = null

    // 默认为空实现
    var onConfirm: (() -> Unit) = {}
    /**
     * onCancel, like onConfirm, defaults to a no-op, so a dialog shown without setting them just
     * closes when a button is pressed.
     */
    var onCancel: (() -> Unit) = {}

    companion object {
        /**
         * 使用一个静态 newInstance 方法来创建 Dialog 实例，
         * 将 clipboardSkuList 传入 arguments 中，确保配置变化后依旧能取到数据。
         */
        fun newInstance(clipboardSkuList: ArrayList<String>): CECMultiSkuInputDialog {
            // The list goes into arguments so it survives recreation. onConfirm and onCancel are
            // not stored, so a recreated dialog dismisses itself in onCreate.
            val fragment = CECMultiSkuInputDialog()
            val bundle = Bundle().apply {
                // This key must match the one read back in onViewCreated.
                putStringArrayList("clipboardSkuList", clipboardSkuList)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A dialog the system recreates has lost onConfirm and onCancel, so it closes instead of
        // offering buttons that do nothing.
        if (savedInstanceState != null) dismiss()
    }

    @SuppressLint("InflateParams")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // 设置透明背景
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.decorView?.setBackgroundColor(Color.TRANSPARENT)

        // 调整宽度
        dialog?.window?.attributes?.width = DensityUtil.dpToPx(context, 305f).toInt()

        // 防止点击外部或返回键关闭 Dialog
        dialog!!.setCancelable(false)
        // dialog!! assumes the DialogFragment has already created its dialog by the time
        // onCreateView runs.
        dialog!!.setCanceledOnTouchOutside(false)

        // Inflated without a parent, so the root's layout params are ignored; the width comes only
        // from the window attributes. For example, 305 dp at density 2.0 gives 610 px.
        val view = LayoutInflater.from(context).inflate(ResourceIdsPrimary.dialog_multi_sku_input, null)
        skuTextView = view.findViewById(IdRes.dialog_sku_list)
        confirmButton = view.findViewById(IdRes.dialog_confirm)
        cancelButton = view.findViewById(IdRes.dialog_cancel)
        closeButton = view.findViewById(IdRes.dialog_close)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 从 arguments 中获取 clipboardSkuList，如果 arguments 为空则使用空列表
        val clipboardSkuList = arguments?.getStringArrayList("clipboardSkuList") ?: emptyList<String>()
        // 显示剪切板 Sku 列表
        val border = StringBuilder()
        // Each entry becomes "n.text\n" with a 1-based number. Example: ["A", "B"] builds
        // "1.A\n2.B\n", which is then trimmed to "1.A\n2.B".
        clipboardSkuList.forEachIndexed { index, s ->
            border.append(index + 1)
                .append(".")
                .append(s)
                .append("\n")
        }
        // 删除最末尾的换行
        if (border.isNotEmpty()) {
            // Applied only when something was appended, so an empty list leaves an empty string
            // and no negative length.
            border.setLength(border.length - 1)
        }
        skuTextView?.text = border.toString()
        // 开启 TextView 滚动
        skuTextView?.movementMethod = ScrollingMovementMethod.getInstance()

        // 设置按钮点击事件
        confirmButton?.let {
            // Confirm runs its callback before dismissing, so the callback still sees the dialog
            // attached.
            setClickListener(it) {
                onConfirm.invoke()
                dismiss()
            }
        }
        cancelButton?.let {
            setClickListener(it) {
                onCancel.invoke()
                dismiss()
            }
        }
        closeButton?.let {
            setClickListener(it) {
                // Close only dismisses; it does not call onCancel.
                dismiss()
            }
        }
    }
}
