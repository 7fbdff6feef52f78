/*
 * Binds a free-text remark to an input field in a list row and keeps the typed text in the holder,
 * so the text comes back when the row is bound again. Each bind puts the stored remark into the
 * field and then attaches a fresh watcher that copies every edit back into remark. showRemark
 * pushes text in from outside. getRemark reads the live field instead of the stored value.
 */
package app.quote.ui

import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import app.resids.AppResources
import app.uikit.recycler.BaseViewHolder2
import com.velrovex.inquiry.share.renriLix.bean.CECCarOwnerQuoteBean

class RemarkHolder(itemView: View, text: String) : BaseViewHolder2<CECCarOwnerQuoteBean>(itemView) {

    private var editText: EditText? = null
    private var remark: String = text
    private var textWatcher: TextWatcher? = null

    override fun bind(data: CECCarOwnerQuoteBean, position: Int, viewType: Int) {
        editText = itemView.findViewById<EditText?>(AppResources.IdRes.remark_input)
        // Removing the previous watcher before attaching a new one keeps watchers from stacking up
        // on a reused row view.
        textWatcher?.let { editText?.removeTextChangedListener(it) }
        editText?.setText(remark)

        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                setRemark(s.toString())
            }
        }
        textWatcher = watcher
        editText?.addTextChangedListener(watcher)
    }

    override fun bindWithPayload(data: CECCarOwnerQuoteBean, payload: Bundle, position: Int, viewType: Int) {
    }

    fun showRemark(remark: String) {
        this.remark = remark
        if (editText != null) {
            // If a watcher is attached, this setText fires it, and it writes the same value back
            // into remark.
            editText!!.setText(remark)
        }
    }

    fun setRemark(remark: String) {
        this.remark = remark
    }

    fun getRemark(): String {
        // Before any bind there is no field, so the result is the string form of Uri.EMPTY rather
        // than the stored remark.
        return editText?.text?.toString() ?: Uri.EMPTY.toString()
    }
}
