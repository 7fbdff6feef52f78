/*
 * A numeric EditText capped at CODE_LENGTH characters that notifies a listener each time its text
 * reaches full length. The init block sets the input type, the length filter and a TextWatcher.
 * setOnEditCompleteListener supplies the target, reset empties the text, and focus asks the input
 * method to show the keyboard.
 */
package com.velrovex.userlogin.widget

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.AppCompatEditText

/**
 * Input for the 6-digit SMS code: it reports the code once all digits are entered.
 */
class VerificationCodeEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatEditText(context, attrs) {

    interface OnEditCompleteListener {
        fun onEditComplete(content: String)
    }

    private var listener: OnEditCompleteListener? = null

    init {
        inputType = InputType.TYPE_CLASS_NUMBER
        // Assigning filters replaces any filters set from XML. LengthFilter drops input past six
        // characters, so the length never exceeds CODE_LENGTH.
        filters = arrayOf<InputFilter>(InputFilter.LengthFilter(CODE_LENGTH))
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val content = s?.toString() ?: ""
                // Fires on every change that leaves exactly six characters, so clearing with reset
                // and typing six again reports a second time. With no listener set, nothing
                // happens.
                if (content.length == CODE_LENGTH) listener?.onEditComplete(content)
            }
        })
    }

    fun setOnEditCompleteListener(listener: OnEditCompleteListener?) {
        this.listener = listener
    }

    /** Clears the entered digits. */
    fun reset() {
        text?.clear()
    }

    /** Moves the focus here and opens the keyboard. */
    fun focus() {
        requestFocus()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.showSoftInput(this, 0)
    }

    companion object {
        const val CODE_LENGTH = 6
    }
}
