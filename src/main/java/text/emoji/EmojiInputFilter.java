/*
 * Rejects a whole insertion by returning an empty replacement when EmojiDetector finds an emoji
 * anywhere in source; otherwise returns null so the input is kept as typed.
 */
package text.emoji;

import android.text.InputFilter;
import android.text.Spanned;

public class EmojiInputFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Check if emoji
        boolean isEmoji = EmojiDetector.containsEmoji(source.toString());
        if (isEmoji) {
            // Throws away emoji input.
            return "";
        }
        return null;

    }
}
