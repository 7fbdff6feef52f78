/*
 * An Android input filter that rejects an inserted chunk of text when any of its characters is in
 * the emoji set.
 */
package app.emoji;

import android.text.InputFilter;
import android.text.Spanned;

public class EmojiInputFilter implements InputFilter {
    @Override // android.text.InputFilter
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The whole source is checked, not just start..end; returning "" drops all of it, while
        // null keeps the input unchanged.
        if (EmojiCodePoints.containsEmoji(source.toString())) {
            return "";
        }
        return null;
    }
}
