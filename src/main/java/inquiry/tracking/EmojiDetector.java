/*
 * Detects emoji in a string by checking each UTF-16 unit, or each surrogate pair folded into one
 * value, against a static set of chars built once in the static initializer. Supplementary code
 * points are stored truncated to their low 16 bits, so a 0xFxxx char in the set stands for
 * 0x1Fxxx. containsEmoji resolves the clash by letting only folded pairs match that band and only
 * plain chars match everything else. addCodePoint and addCodePointRange fill the set.
 */
package inquiry.tracking;

import java.util.HashSet;
import java.util.Set;

import app.log.Logger;

public class EmojiDetector {

    /**
     * Shared, public and mutable; containsEmoji only reads it. Elements are chars, so only 16-bit
     * values can be held, which is why supplementary entries are truncated.
     */
    public static Set<Character> emojiCodePoints = new HashSet<>(1801);

    static {
        // All entries before 0xF000 are matched as plain BMP chars standing for themselves.
        addCodePoint(emojiCodePoints, 0x007f);

        addCodePoint(emojiCodePoints, 0x00A9);
        addCodePoint(emojiCodePoints, 0x00AE);
        addCodePoint(emojiCodePoints, 0x200D);
        addCodePoint(emojiCodePoints, 0x203C);
        addCodePoint(emojiCodePoints, 0x2049);
        addCodePoint(emojiCodePoints, 0x20E3);
        addCodePoint(emojiCodePoints, 0x2122);
        addCodePoint(emojiCodePoints, 0x2139);
        addCodePointRange(emojiCodePoints, 0x2194, 0x2199);
        addCodePointRange(emojiCodePoints, 0x21A9, 0x21AA);
        addCodePointRange(emojiCodePoints, 0x231A, 0x231B);
        addCodePoint(emojiCodePoints, 0x2328);
        addCodePoint(emojiCodePoints, 0x2388);
        addCodePoint(emojiCodePoints, 0x23CF);
        addCodePointRange(emojiCodePoints, 0x23E9, 0x23F3);
        addCodePointRange(emojiCodePoints, 0x23F8, 0x23FA);
        addCodePoint(emojiCodePoints, 0x24C2);
        addCodePointRange(emojiCodePoints, 0x25AA, 0x25AB);
        addCodePoint(emojiCodePoints, 0x25B6);
        addCodePoint(emojiCodePoints, 0x25C0);
        addCodePointRange(emojiCodePoints, 0x25FB, 0x25FE);
        addCodePointRange(emojiCodePoints, 0x2600, 0x2605);
        addCodePointRange(emojiCodePoints, 0x2607, 0x2612);
        addCodePointRange(emojiCodePoints, 0x2614, 0x2685);
        addCodePointRange(emojiCodePoints, 0x2690, 0x2705);
        addCodePointRange(emojiCodePoints, 0x2708, 0x2712);
        addCodePoint(emojiCodePoints, 0x2714);
        addCodePoint(emojiCodePoints, 0x2716);
        addCodePoint(emojiCodePoints, 0x271D);
        addCodePoint(emojiCodePoints, 0x2721);
        addCodePoint(emojiCodePoints, 0x2728);
        addCodePointRange(emojiCodePoints, 0x2733, 0x2734);
        addCodePoint(emojiCodePoints, 0x2744);
        addCodePoint(emojiCodePoints, 0x2747);
        addCodePoint(emojiCodePoints, 0x274C);
        addCodePoint(emojiCodePoints, 0x274E);
        addCodePointRange(emojiCodePoints, 0x2753, 0x2755);
        addCodePoint(emojiCodePoints, 0x2757);
        addCodePointRange(emojiCodePoints, 0x2763, 0x2767);
        addCodePointRange(emojiCodePoints, 0x2795, 0x2797);
        addCodePoint(emojiCodePoints, 0x27A1);
        addCodePoint(emojiCodePoints, 0x27B0);
        addCodePoint(emojiCodePoints, 0x27BF);
        addCodePointRange(emojiCodePoints, 0x2934, 0x2935);
        addCodePointRange(emojiCodePoints, 0x2B05, 0x2B07);
        addCodePointRange(emojiCodePoints, 0x2B1B, 0x2B1C);
        addCodePoint(emojiCodePoints, 0x2B50);
        addCodePoint(emojiCodePoints, 0x2B55);
        addCodePoint(emojiCodePoints, 0x3030);
        addCodePoint(emojiCodePoints, 0x303D);
        addCodePoint(emojiCodePoints, 0x3297);
        addCodePoint(emojiCodePoints, 0x3299);
        // From here on, each value is a supplementary code point minus 0x10000 and matches only a
        // surrogate pair, never a lone char with the same value.
        addCodePointRange(emojiCodePoints, 0xF000, 0xF02B);
        addCodePointRange(emojiCodePoints, 0xF030, 0xF093);
        addCodePointRange(emojiCodePoints, 0xF0A0, 0xF0AE);
        addCodePointRange(emojiCodePoints, 0xF0B1, 0xF0BF);
        addCodePointRange(emojiCodePoints, 0xF0C1, 0xF0CF);
        addCodePointRange(emojiCodePoints, 0xF0D1, 0xF0F5);
        addCodePoint(emojiCodePoints, 0xF12F);
        addCodePointRange(emojiCodePoints, 0xF170, 0xF171);
        addCodePointRange(emojiCodePoints, 0xF17E, 0xF17F);
        addCodePoint(emojiCodePoints, 0xF18E);
        addCodePointRange(emojiCodePoints, 0xF191, 0xF19A);
        addCodePointRange(emojiCodePoints, 0xF1E6, 0xF1FF);
        addCodePointRange(emojiCodePoints, 0xF201, 0xF202);
        addCodePoint(emojiCodePoints, 0xF21A);
        addCodePoint(emojiCodePoints, 0xF22F);
        addCodePointRange(emojiCodePoints, 0xF232, 0xF23A);
        addCodePointRange(emojiCodePoints, 0xF250, 0xF251);
        addCodePointRange(emojiCodePoints, 0xF260, 0xF265);
        addCodePointRange(emojiCodePoints, 0xF300, 0xF53D);
        addCodePointRange(emojiCodePoints, 0xF546, 0xF64F);
        addCodePointRange(emojiCodePoints, 0xF680, 0xF6D4);
        addCodePointRange(emojiCodePoints, 0xF6E0, 0xF6EC);
        addCodePointRange(emojiCodePoints, 0xF6F0, 0xF6F9);
        addCodePointRange(emojiCodePoints, 0xF7D5, 0xF7D8);
        addCodePointRange(emojiCodePoints, 0xF910, 0xF93A);
        addCodePointRange(emojiCodePoints, 0xF93C, 0xF93E);
        addCodePointRange(emojiCodePoints, 0xF940, 0xF945);
        addCodePointRange(emojiCodePoints, 0xF947, 0xF970);
        addCodePointRange(emojiCodePoints, 0xF973, 0xF976);
        addCodePoint(emojiCodePoints, 0xF97A);
        addCodePointRange(emojiCodePoints, 0xF97C, 0xF9A2);
        addCodePointRange(emojiCodePoints, 0xF9B0, 0xF9B9);
        addCodePointRange(emojiCodePoints, 0xF9C0, 0xF9C2);
        addCodePointRange(emojiCodePoints, 0xF9D0, 0xF9FF);
        addCodePointRange(emojiCodePoints, 0xFA60, 0xFA6D);
        addCodePointRange(emojiCodePoints, 0xFE0E, 0xFE0F);
    }

    /**
     * Scans left to right and returns true at the first match; an empty string returns false. A
     * null source throws inside the try and ends as false.
     */
    public static boolean containsEmoji(String source) {

        try {
            int len = source.length();
            for (int i = 0; i < len; i++) {
                char codePoint = source.charAt(i);
                int fullCodePoint = codePoint;
                // A high surrogate followed by any char is folded with that char into one value
                // and the loop skips the second char; a high surrogate at the very end is checked
                // as itself.
                if (codePoint >= 0xd800 && codePoint <= 0xdbff) {
                    if (i + 1 < len) {
                        i++;
                        // Combined code point truncated to a char, matching the 0xFxxx entries above
                        fullCodePoint = 0x10000 + ((codePoint - 0xd800) * 0x400) + (source.charAt(i) - 0xdc00);
                        // Example: U+1F600 arrives as D83D DE00; 0x10000 + 0x3D*0x400 + 0x200
                        // gives 0x1F600, and this cast keeps 0xF600.
                        codePoint = (char) fullCodePoint;
                    }
                }
                // Values 0xF000–0xFA6D stand for 0x1F000–0x1FA6D only; other values stand for themselves.
                boolean supplementaryEntry = codePoint >= 0xF000 && codePoint <= 0xFA6D;
                // Example: the pair for 0x1F600 folds into the band and is at most 0x1FFFF, so
                // 0xF600 is looked up and matches; a lone 0xF600 char is in the band but not
                // folded, so it is skipped; a pair for 0x2F600 also yields 0xF600 but exceeds
                // 0x1FFFF and is skipped.
                boolean comparable = fullCodePoint > 0xFFFF ? supplementaryEntry && fullCodePoint <= 0x1FFFF : !supplementaryEntry;
                if (comparable && emojiCodePoints.contains(codePoint)) {
                    return true;
                }
            }
        } catch (Exception e) {
            // Any runtime exception is only logged, and the method falls through to false.
            Logger.error(e.getMessage());
        }
        return false;
    }

    /**
     * Narrowing to char keeps the low 16 bits, so 0x1F600 and 0xF600 store the same entry; a null
     * set is ignored.
     */
    public static void addCodePoint(Set<Character> set, int codePoint) {
        if (set == null) {
            return;
        }
        set.add((char) codePoint);
    }

    /**
     * Both ends are inclusive, e.g. 0x2194 to 0x2199 adds six chars; when from exceeds to, nothing
     * is added.
     */
    public static void addCodePointRange(Set<Character> set, int fromCodePoint, int toCodePoint) {
        if (set == null) {
            return;
        }
        for (int i = fromCodePoint; i <= toCodePoint; i++) {
            addCodePoint(set, i);
        }
    }
}
