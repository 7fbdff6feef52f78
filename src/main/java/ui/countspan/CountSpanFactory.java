/*
 * Formats a count through a string resource and colors its leading characters, switching to a
 * separate color once value equals maxLimit.
 */
package ui.countspan;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.velrovex.base.util.ResourceUtils;

import app.resids.ColorRes;
import app.resids.StringRes;

public class CountSpanFactory {
    public static SpannableString createCountSpan(Context context, int value, int maxLimit) {
        // Without a context no resource can be read, so the caller gets null.
        if (context == null) {
            return null;
        }

        String countString = String.valueOf(value);
        String text = context.getString(StringRes.count_format, value);
        int start = 0;
        // The span covers the first countString.length() chars, which lines up with the number
        // only if count_format puts it first; for value 12 that is chars 0 to 2.
        int end = countString.length();
        SpannableString sp = new SpannableString(text);
        ForegroundColorSpan colorSpan;
        // Only exact equality picks the reached color; a value above maxLimit uses the default
        // color.
        if (value == maxLimit) {
            colorSpan = new ForegroundColorSpan(ResourceUtils.getColorById(ColorRes.count_reached));
        } else {
            colorSpan = new ForegroundColorSpan(ResourceUtils.getColorById(ColorRes.count_default));
        }

        sp.setSpan(colorSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return sp;
    }
}
