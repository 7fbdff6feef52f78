/*
 * Android input filter that drops a whole pending insertion when EmojiDetector finds an emoji in
 * its source text, otherwise keeping it unchanged.
 */
package inquiry.tracking;

import android.text.InputFilter;
import android.text.Spanned;

public class EmojiInputFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (EmojiDetector.containsEmoji(source.toString())) {
            return "";
        }
        return null;
    }
}
