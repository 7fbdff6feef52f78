/*
 * An InputFilter that keeps an inserted chunk only when every character is a digit, '-' or '_'.
 * Otherwise it drops the whole chunk, so "12-3" is kept and "12a" is removed.
 */
package app.emoji

import android.text.InputFilter
import android.text.Spanned
import java.util.regex.Pattern

class DigitsDashFilter : InputFilter {
    private val allowedPattern = "^[0-9-_]*$"

    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        if (source == null) return null
        return if (Pattern.matches(allowedPattern, source.toString())) {
            null // accept
        } else {
            "" // reject
        }
    }
}
