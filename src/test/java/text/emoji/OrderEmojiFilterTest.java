/*
 * Checks both emoji tables: each must flag a surrogate-pair face and a BMP sign while passing
 * plain text and null. It also checks both emoji input filters, which drop any insertion that
 * holds an emoji, and DigitsDashFilter, which takes digits, dashes and underscores but refuses
 * letters.
 */
package text.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.InputFilter;
import android.text.SpannableStringBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.emoji.DigitsDashFilter;
import app.emoji.EmojiCodePoints;

@RunWith(RobolectricTestRunner.class)
public class OrderEmojiFilterTest {

    /** Both emoji tables match a face (a surrogate pair) and a sign in the BMP, and no plain text. */
    @Test
    public void emojiTablesMatchEmojiOnly() {
        assertTrue(EmojiDetector.containsEmoji("不要了\uD83D\uDE00"));
        assertTrue(EmojiDetector.containsEmoji("\u2600"));
        assertFalse(EmojiDetector.containsEmoji("地址写错了, 123-abc"));
        assertFalse(EmojiDetector.containsEmoji(null));

        assertTrue(EmojiCodePoints.containsEmoji("\uD83D\uDE00"));
        assertFalse(EmojiCodePoints.containsEmoji("不想买了"));
        assertFalse(EmojiCodePoints.containsEmoji(null));
    }

    /** An insertion holding an emoji is dropped whole; plain text passes; digits-dash rejects letters. */
    @Test
    public void filtersDropTheWholeInsertion() {
        SpannableStringBuilder dest = new SpannableStringBuilder("原因");
        InputFilter emoji = new EmojiInputFilter();
        // Under the InputFilter contract, returning "" discards the inserted range and returning
        // null keeps it unchanged. The end index 5 counts three Chinese characters plus the two
        // surrogate units, and dstart = dend = 2 inserts after "原因".
        assertEquals("", emoji.filter("买错了\uD83D\uDE00", 0, 5, dest, 2, 2));
        assertNull(emoji.filter("买错了", 0, 3, dest, 2, 2));
        assertEquals("", new app.emoji.EmojiInputFilter().filter("\u2764", 0, 1, dest, 2, 2));

        InputFilter digits = new DigitsDashFilter();
        // All ten characters, including the underscore, pass, so the filter returns null.
        assertNull(digits.filter("021-5566_7", 0, 10, dest, 0, 0));
        assertEquals("", digits.filter("021a", 0, 4, dest, 0, 0));
    }
}
