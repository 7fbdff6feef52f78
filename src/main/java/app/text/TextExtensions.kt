/*
 * Colors matches of a localized pattern within a string for display.
 */
package app.text

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import app.res.StringResources
import java.util.regex.Pattern

fun String.highlightLetter(
    mContext: Context,
    colorString: String
): SpannableString {
    val textString = mContext.getString(StringResources.inquiryLocalityLetter)
    val spannableString = SpannableString(this)
    val p = Pattern.compile(textString)
    val m = p.matcher(this)
    // The resource string is compiled as a regex, and only the first character of each match gets
    // the color. parseColor throws on a malformed colorString.
    while (m.find()) {
        spannableString.setSpan(
            ForegroundColorSpan(Color.parseColor(colorString)),
            m.start(),
            m.start() + 1,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
    return spannableString
}
