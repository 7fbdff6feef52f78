/*
 * InputFilter that drops an insertion which contains an emoji or is exactly one space; returning
 * null keeps any other edit unchanged.
 */
package app.account;

import android.text.InputFilter;
import android.text.Spanned;

public class EmojiAndSpaceFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (EmojiDetector.containsEmoji(source.toString()) || " ".equals(source.toString())) {
            return "";
        }
        return null;
    }
}
