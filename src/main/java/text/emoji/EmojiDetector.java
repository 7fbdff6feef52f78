/*
 * Builds a fixed set of 16-bit char keys at class load and scans strings for any character whose
 * key is in it. addCodePoint keeps only the low 16 bits of each value, so table entries in the
 * 0xF000–0xFA6D window encode characters from surrogate pairs. containsEmoji applies the same
 * truncation plus a range check, so a plain BMP char that shares those low bits does not match.
 * The static block needs emojiSet to exist already, and its textual position above the block
 * ensures that.
 */
package text.emoji;

import java.util.HashSet;
import java.util.Set;

import app.log.Logger;

public class EmojiDetector {


    /**
     * Shared and publicly mutable, so anything added later through the public helpers changes what
     * containsEmoji reports for every caller; 1801 is only the initial HashSet capacity.
     */
    public static Set<Character> emojiSet = new HashSet<>(1801);

    static {
        // Entries below 0xF000 match as the BMP chars they name; single values go through
        // addCodePoint and inclusive spans through addCodePointRange.
        addCodePoint(emojiSet, 0x007F);
        addCodePoint(emojiSet, 0x00A9);
        addCodePoint(emojiSet, 0x00AE);
        addCodePoint(emojiSet, 0x200D);
        addCodePoint(emojiSet, 0x203C);
        addCodePoint(emojiSet, 0x2049);
        addCodePoint(emojiSet, 0x20E3);
        addCodePoint(emojiSet, 0x2122);
        addCodePoint(emojiSet, 0x2139);
        addCodePointRange(emojiSet, 0x2194, 0x2199);
        addCodePointRange(emojiSet, 0x21A9, 0x21AA);
        addCodePointRange(emojiSet, 0x231A, 0x231B);
        addCodePoint(emojiSet, 0x2328);
        addCodePoint(emojiSet, 0x2388);
        addCodePoint(emojiSet, 0x23CF);
        addCodePointRange(emojiSet, 0x23E9, 0x23F3);
        addCodePointRange(emojiSet, 0x23F8, 0x23FA);
        addCodePoint(emojiSet, 0x24C2);
        addCodePointRange(emojiSet, 0x25AA, 0x25AB);
        addCodePoint(emojiSet, 0x25B6);
        addCodePoint(emojiSet, 0x25C0);
        addCodePointRange(emojiSet, 0x25FB, 0x25FE);
        addCodePointRange(emojiSet, 0x2600, 0x2605);
        addCodePointRange(emojiSet, 0x2607, 0x2612);
        addCodePointRange(emojiSet, 0x2614, 0x2685);
        addCodePointRange(emojiSet, 0x2690, 0x2705);
        addCodePointRange(emojiSet, 0x2708, 0x2712);
        addCodePoint(emojiSet, 0x2714);
        addCodePoint(emojiSet, 0x2716);
        addCodePoint(emojiSet, 0x271D);
        addCodePoint(emojiSet, 0x2721);
        addCodePoint(emojiSet, 0x2728);
        addCodePointRange(emojiSet, 0x2733, 0x2734);
        addCodePoint(emojiSet, 0x2744);
        addCodePoint(emojiSet, 0x2747);
        addCodePoint(emojiSet, 0x274C);
        addCodePoint(emojiSet, 0x274E);
        addCodePointRange(emojiSet, 0x2753, 0x2755);
        addCodePoint(emojiSet, 0x2757);
        addCodePointRange(emojiSet, 0x2763, 0x2767);
        addCodePointRange(emojiSet, 0x2795, 0x2797);
        addCodePoint(emojiSet, 0x27A1);
        addCodePoint(emojiSet, 0x27B0);
        addCodePoint(emojiSet, 0x27BF);
        addCodePointRange(emojiSet, 0x2934, 0x2935);
        addCodePointRange(emojiSet, 0x2B05, 0x2B07);
        addCodePointRange(emojiSet, 0x2B1B, 0x2B1C);
        addCodePoint(emojiSet, 0x2B50);
        addCodePoint(emojiSet, 0x2B55);
        addCodePoint(emojiSet, 0x3030);
        addCodePoint(emojiSet, 0x303D);
        addCodePoint(emojiSet, 0x3297);
        addCodePoint(emojiSet, 0x3299);
        // From here through 0xFA6D, entries match only characters decoded from surrogate pairs,
        // because containsEmoji rejects a lone BMP char in this window.
        addCodePointRange(emojiSet, 0xF000, 0xF02B);
        addCodePointRange(emojiSet, 0xF030, 0xF093);
        addCodePoint(emojiSet, 0xf0a0);
        addCodePointRange(emojiSet, 0xF0A1, 0xF0AE);
        addCodePointRange(emojiSet, 0xF0B1, 0xF0BF);
        addCodePointRange(emojiSet, 0xF0C1, 0xF0CF);
        addCodePointRange(emojiSet, 0xF0D1, 0xF0F5);
        addCodePoint(emojiSet, 0xF12F);
        addCodePointRange(emojiSet, 0xf170, 0xF171);
        addCodePointRange(emojiSet, 0xf17e, 0xF17F);
        addCodePoint(emojiSet, 0xf18e);
        addCodePointRange(emojiSet, 0xf191, 0xF19A);
        addCodePointRange(emojiSet, 0xf1e6, 0xF1FF);
        addCodePointRange(emojiSet, 0xf201, 0xF202);
        addCodePoint(emojiSet, 0xF21A);
        addCodePoint(emojiSet, 0xf22f);
        addCodePointRange(emojiSet, 0xF232, 0xF23A);
        addCodePointRange(emojiSet, 0xf250, 0xF251);
        addCodePointRange(emojiSet, 0xF260, 0xF265);
        addCodePointRange(emojiSet, 0xF300, 0xF53D);
        addCodePointRange(emojiSet, 0xF546, 0xF64F);
        addCodePointRange(emojiSet, 0xF680, 0xF6D4);
        addCodePointRange(emojiSet, 0xF6E0, 0xF6EC);
        addCodePointRange(emojiSet, 0xF6F0, 0xF6F9);
        addCodePointRange(emojiSet, 0xF7D5, 0xF7D8);
        addCodePointRange(emojiSet, 0xF910, 0xF93A);
        addCodePointRange(emojiSet, 0xF93C, 0xF93E);
        addCodePointRange(emojiSet, 0xF940, 0xF945);
        addCodePointRange(emojiSet, 0xF947, 0xF970);
        addCodePointRange(emojiSet, 0xF973, 0xF976);
        addCodePoint(emojiSet, 0xF97A);
        addCodePointRange(emojiSet, 0xF97C, 0xF9A2);
        addCodePointRange(emojiSet, 0xF9B0, 0xF9B9);
        addCodePointRange(emojiSet, 0xF9C0, 0xF9C2);
        addCodePointRange(emojiSet, 0xF9D0, 0xF9FF);
        addCodePointRange(emojiSet, 0xFA60, 0xFA6D);
        // 0xFE0E and 0xFE0F lie above that window, so they match directly as BMP chars.
        addCodePointRange(emojiSet, 0xFE0E, 0xFE0F);

    }


    /**
     * Returns true as soon as any char or surrogate pair maps to a set entry, else false. For
     * example, a pair encoding 0x1F600 yields key 0xF600, which lies inside the window and is at
     * most 0x1FFFF, so it hits the 0xF546–0xF64F range. A lone BMP char 0xF600 has the same key
     * but is rejected, and 0x2600 matches itself.
     */
    public static boolean containsEmoji(String text) {
        try {

            // The array holds every char of text, not only high surrogates; a null text throws
            // here and ends in the catch below with a false result.
            char[] highSurrogates = text.toCharArray();
            for (int index = 0, N = highSurrogates.length; index < N; index++) {
                char c1 = highSurrogates[index];
                int codePoint;
                // The bounds check leaves a high surrogate at the end of the string unpaired, so
                // it is tested as its own char value.
                if (Character.isHighSurrogate(c1) && index + 1 < N) {
                    // Surrogate Pair
                    char c2 = highSurrogates[++index];
                    // The pre-increment above consumes the second char, so the loop does not test
                    // it again on its own.
                    codePoint = Character.toCodePoint(c1, c2);
                } else {
                    codePoint = c1;
                }
                // The cast keeps only the low 16 bits of a supplementary code point, matching how
                // entries were stored. Values 0xF000–0xFA6D stand for 0x1F000–0x1FA6D only; other
                // values stand for themselves.
                boolean supplementaryEntry = (char) codePoint >= 0xF000 && (char) codePoint <= 0xFA6D;
                // For example, 0x2F000 truncates to 0xF000 but exceeds 0x1FFFF, so it is skipped;
                // 0x20000 truncates to 0x0000, outside the window, so it is skipped too.
                boolean comparable = codePoint > 0xFFFF ? supplementaryEntry && codePoint <= 0x1FFFF : !supplementaryEntry;
                if (comparable && emojiSet.contains((char) codePoint)) {
                    return true;
                }
            }
        } catch (Exception e) {
            // Any runtime failure is logged and falls through to false instead of propagating.
            Logger.error(e.getMessage());
        }

        return false;
    }

    /*
     * Add code point
     *
     * @param set set
     * @param codePoint code point
     */
    public static void addCodePoint(Set<Character> set, int codePoint) {
        // A null set is ignored silently.
        if (set == null) {
            return;
        }
        // The cast drops the bits above 16, so 0x1F600 and 0xF600 store the same key, and adding
        // an existing key has no effect.
        set.add((char) codePoint);

    }

    /**
     * Add code point range
     *
     * @param set           set
     * @param codePointFrom code point from
     * @param codePointTo   code point to
     */
    public static void addCodePointRange(Set<Character> set, int codePointFrom, int codePointTo) {
        if (set == null) {
            return;
        }

        // Both bounds are inclusive, so (0x231A, 0x231B) adds two keys; a from value greater than
        // to adds nothing.
        for (int i = codePointFrom; i <= codePointTo; i++) {
            addCodePoint(set, i);
        }

    }
}
