/*
 * InputFilter that drops any insertion containing an emoji; unlike EmojiAndSpaceFilter, it lets
 * spaces through.
 */
package app.account;

import android.text.InputFilter;
import android.text.Spanned;

public class EmojiOnlyFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (EmojiDetector.containsEmoji(source.toString())) {
            return "";
        }
        return null;
    }
}
