/*
 * Rolls an EditText back to its text before the edit when the new text is whitespace-only,
 * contains a space or contains emoji, then hands the field's current text to onTextEdited.
 */
package app.account

import android.text.Editable
import android.widget.EditText
import com.velrovex.base.util.StringUtils2
import watcher.SimpleTextWatcher

abstract class TextChangeWatcher(private var editText: EditText) : SimpleTextWatcher() {
    private var lastText: String = ""
    private var cursorPosition = 0
    override fun afterTextChanged(s: Editable?) {
        val newStr = s.toString()
        // Reject the edit by restoring the text from before the change
        if ((newStr.isNotEmpty() && StringUtils2.isBlank(newStr))
            || newStr.contains(" ")
            || EmojiDetector.containsEmoji(newStr)
        ) {
            // The watcher is detached while restoring so setText does not re-enter
            // afterTextChanged.
            editText.removeTextChangedListener(this)
            editText.setText(lastText)
            // For example, typing a space after "ab" starts at 2, so "ab" comes back with the
            // cursor at 2.
            editText.setSelection(cursorPosition)
            editText.addTextChangedListener(this)
        }
        // Runs for both kept and rolled-back edits.
        onTextEdited(editText.text)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        super.beforeTextChanged(s, start, count, after)
        lastText = s?.toString() ?: ""
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        super.onTextChanged(s, start, before, count)
        cursorPosition = start
    }

    abstract fun onTextEdited(s: Editable?)
}
