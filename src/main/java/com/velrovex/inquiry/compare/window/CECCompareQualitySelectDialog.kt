/*
 * Shows a list of quality options as a bottom dialog in which row 0 acts as "select all" and the
 * other rows are toggled one by one. Each QualityItem carries two flags: isSelect is the working
 * choice the user edits, and isCheck is the committed choice. Confirm copies isSelect into isCheck
 * and hands the list to the listener. Any dismissal, whether by cancel, confirm or an outside
 * touch, copies isCheck back into isSelect, so unconfirmed edits are dropped. The dialog must be
 * built with newInstance so that onViewCreated finds its list in the arguments.
 */
package com.velrovex.inquiry.compare.window

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import click.setSafeClick
import app.compare2.QualityItem
import com.velrovex.uikit.recyclerView.CECRecyclerView
import app.uikit.recycler.BaseRecyclerAdapter
import app.uikit.recycler.BaseViewHolder2
import app.resids.ColorRes
import app.resids.DrawableRes
import app.resids.IdRes
import app.resids.ResourceIdsPrimary

/**
 * 比价表格选择品质弹窗
 */
class CECCompareQualitySelectDialog : DialogFragment() {

    private var recyclerView: CECRecyclerView? = null
    private var cancelButton: AppCompatTextView? = null
    private var confirmButton: AppCompatTextView? = null
    private var adapter: QualityAdapter? = null
    /**
     * Working list shown by the adapter; index 0 is the "select all" row and the rest are real
     * qualities.
     */
    private var qualities = ArrayList<QualityItem>()
    private var listener: QualitySelectListener? = null
    private var dismissListener: DialogInterface.OnDismissListener? = null

    interface QualitySelectListener {
        fun onQualitiesSelected(selectedQualities: ArrayList<QualityItem>)
    }

    fun setListener(listener: QualitySelectListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Clears the window background and pins the dialog full width to the bottom edge, with its
        // height taken from the content view.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0))
        dialog?.window?.decorView?.setBackgroundColor(0)
        val window = dialog?.window
        val layoutParams = window?.attributes
        layoutParams?.let {
            it.width = WindowManager.LayoutParams.MATCH_PARENT
            it.height = WindowManager.LayoutParams.WRAP_CONTENT
            it.gravity = Gravity.BOTTOM
        }
        window?.attributes = layoutParams
        dialog!!.setCancelable(true)
        dialog!!.setCanceledOnTouchOutside(true)

        val customView = CECQualitySelectView(requireContext())
        recyclerView = customView.findViewById(IdRes.qualityRecyclerView)
        cancelButton = customView.findViewById(IdRes.cancel)
        confirmButton = customView.findViewById(IdRes.confirm)

        return customView
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        qualities.clear()
        // Reads the list stored under "qualityList" by newInstance; the old contents are cleared
        // first, so recreating the view never duplicates rows.
        val initialQualities = arguments?.getSerializable("qualityList") as ArrayList<QualityItem>
        qualities.addAll(initialQualities)
        if (adapter == null) {
            adapter = QualityAdapter()
        }
        recyclerView?.adapter = adapter
        recyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // The adapter shares this list object, so the flag changes below only need
        // notifyDataSetChanged to appear on screen.
        adapter?.items = qualities

        cancelButton?.let {
            setSafeClick(it) {
                dismiss()
            }
        }
        confirmButton?.let {
            setSafeClick(it) {
                // Commits the working choice, so the restore step in the dismiss handler keeps
                // these selections.
                qualities.forEach { quality -> quality.isCheck = quality.isSelect }
                listener?.onQualitiesSelected(qualities)
                dismiss()
            }
        }

        recyclerView?.setOnItemClickListener { _, _, position, _ ->
            // 如果点击的是"全选"，则执行全选逻辑
            if (position == 0) {
                // Toggles every row, including row 0, to the opposite of the current "select all"
                // state. For example, if row 0 is unchecked, tapping it checks all rows.
                val newCheckStatus = !qualities[0].isSelect
                selectAll(newCheckStatus)
            }
            // 如果点击的是其他品牌，则执行单个选择逻辑
            else {
                // Toggles only this row; row 0 is then corrected by updateConfirmState.
                qualities[position].isSelect = !qualities[position].isSelect
            }
            // Runs after either branch so that row 0 and the confirm button always match the real
            // rows before redrawing.
            updateConfirmState()
            adapter?.notifyDataSetChanged()
        }

        // 处理弹窗关闭回调
        dialog?.setOnDismissListener { dialogInterface ->
            dismiss()
            // 1. 恢复列表选择状态
            qualities.forEach { quality ->
                quality.isSelect = quality.isCheck
            }
            // 2. 调用外部设置的关闭监听回调
            dismissListener?.onDismiss(dialogInterface)
        }
    }

    // 全选/取消全选
    private fun selectAll(select: Boolean) {
        qualities.forEach { it.isSelect = select }
    }

    // 更新确认按钮状态
    private fun updateConfirmState() {
        // Derives row 0 from the other rows: it stays selected only if every row from index 1
        // onward is selected. hasSelected records whether at least one of them is. The loop stops
        // once both answers are fixed. Example: rows [all, A selected, B not] give hasSelected
        // true and row 0 unselected. If the list holds only row 0, the loop finds nothing, so row
        // 0 stays selected and confirm is disabled.
        var hasSelected = false
        qualities[0].isSelect = true
        for (item in qualities.indices) {
            if (item >= 1) {
                if (qualities[item].isSelect) {
                    hasSelected = true
                } else {
                    qualities[0].isSelect = false
                }
                if (hasSelected && !qualities[0].isSelect) {
                    break
                }
            }
        }
        // Confirm is enabled only when at least one real quality is selected; otherwise it is
        // greyed out and disabled.
        if (hasSelected) {
            confirmButton?.setTextColor(ContextCompat.getColor(requireContext(), ColorRes.color_enabled))
            confirmButton?.isEnabled = true
        } else {
            confirmButton?.setTextColor(ContextCompat.getColor(requireContext(), ColorRes.color_disabled))
            confirmButton?.isEnabled = false
        }
    }

    /**
     * 弹窗关闭回调
     */
    fun setOnDismissListener(listener: DialogInterface.OnDismissListener) {
        this.dismissListener = listener
    }

    companion object {
        /**
         * Stores the list under the same "qualityList" key that onViewCreated reads.
         */
        fun newInstance(qualityList: ArrayList<QualityItem>): CECCompareQualitySelectDialog {
            val dialog = CECCompareQualitySelectDialog()
            val args = Bundle()
            args.putSerializable("qualityList", qualityList)
            dialog.arguments = args
            return dialog
        }
    }

    class QualityAdapter : BaseRecyclerAdapter<QualityItem, QualityViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QualityViewHolder {
            // Each row is inflated from the quality item layout; binding is done in
            // QualityViewHolder.
            val itemView = LayoutInflater.from(parent.context).inflate(ResourceIdsPrimary.qualityItem, parent, false)
            return QualityViewHolder(itemView)
        }
    }

    class QualityViewHolder(itemView: View) : BaseViewHolder2<QualityItem>(itemView) {
        private val qualityName: AppCompatTextView = itemView.findViewById(IdRes.qualityName)

        private val qualitySelect: AppCompatImageView = itemView.findViewById(IdRes.qualityCheck)

        override fun bind(data: QualityItem, position: Int, viewType: Int) {
            // Items whose id is "INTERNAL_BRAND" show a fixed label instead of their own name.
            if ("INTERNAL_BRAND" == data.qualityId) {
                qualityName.text = "品牌件"
            } else {
                qualityName.text = data.qualityName
            }
            // The icon reflects the working flag isSelect, not the committed isCheck.
            if (data.isSelect) {
                qualitySelect.setImageResource(DrawableRes.checkedIcon)
            } else {
                qualitySelect.setImageResource(DrawableRes.uncheckedIcon)
            }
        }

        override fun bindWithPayload(data: QualityItem, payload: Bundle, position: Int, viewType: Int) {
        }
    }
}
