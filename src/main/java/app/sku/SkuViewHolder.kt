/*
 * Binds one editable SKU row and reports user actions through operation(code, position, value).
 * Code 1 means IME Done with the text, 2 means add, 3 means delete, 4 means each text change, and
 * 5 means a focus change with a Boolean. Because holders are recycled, every listener is set again
 * on each bind and captures the current position. One textWatcher instance is detached before
 * setText and reattached afterwards, so text set by binding is not reported as code 4.
 */
package app.sku

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.multisku.MultiSkuBean
import app.resids.R
import watcher.SimpleTextWatcher
import app.ui.click.setOnViewClick as setClickListener
import app.uikit.recycler.BaseViewHolder2

class SkuViewHolder(
    itemView: View, private val operation: (Int, Int, Any?) -> Unit
) : BaseViewHolder2<MultiSkuBean>(itemView) {

    private val tvIndex = itemView.findViewById<AppCompatTextView>(R.id.tv_item_index)
    private val etItemText = itemView.findViewById<AppCompatEditText>(R.id.et_item_text)
    private val ivAdd = itemView.findViewById<AppCompatImageView>(R.id.iv_add)
    private val ivDelete = itemView.findViewById<AppCompatImageView>(R.id.iv_delete)

    /**
     * 是否为手动填写的sku，用于标识
     */
    private val tvIsManual = itemView.findViewById<AppCompatTextView>(R.id.tv_is_manual)
    /**
     * Keeps the position it reports and is updated on every bind. Without that update, a recycled
     * row would report edits under its old index.
     */
    private val textWatcher = object : SimpleTextWatcher() {
        private var position = 0
        override fun afterTextChanged(s: Editable?) {
            super.afterTextChanged(s)
            s?.let { operation.invoke(4, position, it.toString()) }
        }

        fun setPosition(position: Int) {
            this.position = position
        }
    }

    override fun bindWithPayload(data: MultiSkuBean, payload: Bundle, position: Int, viewType: Int) {
    }

    @SuppressLint("SetTextI18n")
    override fun bind(data: MultiSkuBean, position: Int, viewType: Int) {
        // Background 0 is used only when the row needs no marker and is not being edited. For
        // example, needMarkers true always gives background 1.
        if (!data.needMarkers && !etItemText.hasFocus()) {
            etItemText.setBackgroundResource(R.drawable.bg_multi_sku_0)
        } else {
            etItemText.setBackgroundResource(R.drawable.bg_multi_sku_1)
        }
        // Must come before setText below. Otherwise binding would emit code 4 with the bound text
        // as if the user had typed it.
        etItemText.removeTextChangedListener(textWatcher)
        // The displayed index is one-based, so position 0 shows "1.".
        tvIndex.text = (position + 1).toString() + "."

        etItemText.setText(data.needName)
        etItemText.setTag(position)
        tvIsManual.visibility = if (data.isManualAddition) View.VISIBLE else View.GONE

        etItemText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                operation(1, position, etItemText.text?.toString())
                // Returning true consumes Done. Other actions return false and fall through to
                // default handling.
                return@setOnEditorActionListener true
            }
            false
        }

        textWatcher.setPosition(position)
        etItemText.addTextChangedListener(textWatcher)
        etItemText.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                etItemText.setBackgroundResource(R.drawable.bg_multi_sku_1)
            }
            operation(5, position, hasFocus)
        }
        ivAdd.setClickListener { operation(2, position, null) }
        ivDelete.setClickListener {
            // Cleared before code 3 is sent, so later focus changes on this view send no code 5
            // for the deleted row until a new bind sets the listener again.
            etItemText.onFocusChangeListener = null
            operation(3, position, null)
        }
    }

}
