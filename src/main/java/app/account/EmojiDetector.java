/*
 * Detects emoji in text by looking up each character, or each decoded surrogate pair, in a static
 * table of 16-bit values. The table is filled once when the class loads, through addCodePoint and
 * addCodePointRange. containsEmoji then walks the text and matches a supplementary code point by
 * its low 16 bits, so the table needs no int entries. The set is public and static, so anything
 * added to it later is seen by every later call, including calls from the two input filters.
 */
package app.account;

import app.log.Logger;

import java.util.HashSet;
import java.util.Set;

public class EmojiDetector {
    /**
     * This field initialiser runs before the static block below, so the set already exists when
     * the block adds to it.
     */
    public static Set<Character> emojiCodePoints = new HashSet<>(1801); // Initial capacity

    static {
        // The block runs once at class load, which the first containsEmoji call triggers, so the
        // table is complete before any lookup.
        addCodePoint(emojiCodePoints, 0x7f); // Non-Printable Ascii
        addCodePoint(emojiCodePoints, 0x00a9); // Copyright
        addCodePoint(emojiCodePoints, 0x00ae); // Registered
        addCodePoint(emojiCodePoints, 0x200d); // Joining
        addCodePoint(emojiCodePoints, 0x203c); // Double exclamation mark
        addCodePoint(emojiCodePoints, 0x2049); // Exclamation and question marks
        addCodePoint(emojiCodePoints, 0x20e3); // Combining Enclosing Keycap
        addCodePoint(emojiCodePoints, 0x2122); // Trademark
        addCodePoint(emojiCodePoints, 0x2139); // Information Source
        addCodePointRange(emojiCodePoints, 0x2194, 0x2199); // Arrows
        addCodePointRange(emojiCodePoints, 0x21a9, 0x21aa); // Arrows
        addCodePointRange(emojiCodePoints, 0x231a, 0x231b); // Watch, Hourglass
        addCodePoint(emojiCodePoints, 0x2328); // Keyboard
        addCodePoint(emojiCodePoints, 0x2388);
        addCodePoint(emojiCodePoints, 0x23cf); // Eject Symbol
        addCodePointRange(emojiCodePoints, 0x23e9, 0x23f3); // Arrows, clocks, shapes
        addCodePointRange(emojiCodePoints, 0x23f8, 0x23fa);
        addCodePoint(emojiCodePoints, 0x24c2); // Circled M
        addCodePointRange(emojiCodePoints, 0x25aa, 0x25ab); // Shapes
        addCodePoint(emojiCodePoints, 0x25b6); // Arrow
        addCodePoint(emojiCodePoints, 0x25c0); // Arrow
        addCodePointRange(emojiCodePoints, 0x25fb, 0x25fe); // Shapes
        addCodePointRange(emojiCodePoints, 0x2600, 0x2605); // Weather, shapes
        addCodePointRange(emojiCodePoints, 0x2607, 0x2612);
        addCodePointRange(emojiCodePoints, 0x2614, 0x2685); // Weather, shapes, religion
        addCodePointRange(emojiCodePoints, 0x2690, 0x2705); // Flags, shapes
        addCodePointRange(emojiCodePoints, 0x2708, 0x2712);
        addCodePoint(emojiCodePoints, 0x2714);
        addCodePoint(emojiCodePoints, 0x2716);
        addCodePoint(emojiCodePoints, 0x271d); // Cross
        addCodePoint(emojiCodePoints, 0x2721); // Star of David
        addCodePoint(emojiCodePoints, 0x2728);
        addCodePointRange(emojiCodePoints, 0x2733, 0x2734); // Shapes
        addCodePoint(emojiCodePoints, 0x2744); // Snowflake
        addCodePoint(emojiCodePoints, 0x2747); // Shapes
        addCodePoint(emojiCodePoints, 0x274c);
        addCodePoint(emojiCodePoints, 0x274e);
        addCodePointRange(emojiCodePoints, 0x2753, 0x2755);
        addCodePoint(emojiCodePoints, 0x2757); // Exclamation Mark
        addCodePointRange(emojiCodePoints, 0x2763, 0x2767); // Shapes
        addCodePointRange(emojiCodePoints, 0x2795, 0x2797); // Shapes
        addCodePoint(emojiCodePoints, 0x27a1); // Arrow
        addCodePoint(emojiCodePoints, 0x27b0); // Loop
        addCodePoint(emojiCodePoints, 0x27bf); // Loop
        addCodePointRange(emojiCodePoints, 0x2934, 0x2935); // Shapes
        addCodePointRange(emojiCodePoints, 0x2b05, 0x2b07); // Shapes
        addCodePointRange(emojiCodePoints, 0x2b1b, 0x2b1c); // Shapes
        addCodePoint(emojiCodePoints, 0x2b50); // Star
        addCodePoint(emojiCodePoints, 0x2b55); // Shapes
        addCodePoint(emojiCodePoints, 0x3030); // Wavy Dash
        addCodePoint(emojiCodePoints, 0x303d); // Part Marker
        addCodePoint(emojiCodePoints, 0x3297); // Japanese Symbol
        addCodePoint(emojiCodePoints, 0x3299); // Japanese Symbol
        // Supplementary-plane code points, kept by their low 16 bits as containsEmoji computes them
        addCodePointRange(emojiCodePoints, 0xf000, 0xf02b);
        addCodePointRange(emojiCodePoints, 0xf030, 0xf093);
        addCodePointRange(emojiCodePoints, 0xf0a0, 0xf0ae);
        addCodePointRange(emojiCodePoints, 0xf0b1, 0xf0bf);
        addCodePointRange(emojiCodePoints, 0xf0c1, 0xf0cf);
        addCodePointRange(emojiCodePoints, 0xf0d1, 0xf0f5);
        addCodePoint(emojiCodePoints, 0xf12f);
        addCodePointRange(emojiCodePoints, 0xf170, 0xf171);
        addCodePointRange(emojiCodePoints, 0xf17e, 0xf17f);
        addCodePoint(emojiCodePoints, 0xf18e);
        addCodePointRange(emojiCodePoints, 0xf191, 0xf19a);
        addCodePointRange(emojiCodePoints, 0xf1e6, 0xf1ff);
        addCodePointRange(emojiCodePoints, 0xf201, 0xf202);
        addCodePoint(emojiCodePoints, 0xf21a);
        addCodePoint(emojiCodePoints, 0xf22f);
        addCodePointRange(emojiCodePoints, 0xf232, 0xf23a);
        addCodePointRange(emojiCodePoints, 0xf250, 0xf251);
        addCodePointRange(emojiCodePoints, 0xf260, 0xf265);
        addCodePointRange(emojiCodePoints, 0xf300, 0xf53d);
        addCodePointRange(emojiCodePoints, 0xf546, 0xf64f);
        addCodePointRange(emojiCodePoints, 0xf680, 0xf6d4);
        addCodePointRange(emojiCodePoints, 0xf6e0, 0xf6ec);
        addCodePointRange(emojiCodePoints, 0xf6f0, 0xf6f9);
        addCodePointRange(emojiCodePoints, 0xf7d5, 0xf7d8);
        addCodePointRange(emojiCodePoints, 0xf910, 0xf93a);
        addCodePointRange(emojiCodePoints, 0xf93c, 0xf93e);
        addCodePointRange(emojiCodePoints, 0xf940, 0xf945);
        addCodePointRange(emojiCodePoints, 0xf947, 0xf970);
        addCodePointRange(emojiCodePoints, 0xf973, 0xf976);
        addCodePoint(emojiCodePoints, 0xf97a);
        addCodePointRange(emojiCodePoints, 0xf97c, 0xf9a2);
        addCodePointRange(emojiCodePoints, 0xf9b0, 0xf9b9);
        addCodePointRange(emojiCodePoints, 0xf9c0, 0xf9c2);
        addCodePointRange(emojiCodePoints, 0xf9d0, 0xf9ff);
        addCodePointRange(emojiCodePoints, 0xfa60, 0xfa6d);
        // These two values lie above 0xfa6d, so they match only as BMP characters, never as the
        // low bits of a surrogate pair.
        addCodePointRange(emojiCodePoints, 0xfe0e, 0xfe0f);
    }
    
    /**
     * 检查字符串是否包含 Emoji 表情
     * @param text 待检查的字符串
     * @return true 表示包含 Emoji 表情，false 表示不包含
     */
    public static boolean containsEmoji(String text) {
        // A null text throws NullPointerException at toCharArray; the catch logs it and the method
        // returns false.
        try {
            char[] charArray = text.toCharArray();
            for (int i = 0, length = charArray.length; i < length; i++) {
                char currentChar = charArray[i];
                int codePoint = currentChar;
                // A high surrogate starts a pair; every other char, including a lone low
                // surrogate, is looked up as itself.
                if (currentChar >= 0xd800 && currentChar <= 0xdbff) {
                    // A high surrogate in the last position has no partner, so it stays as a BMP
                    // value and is not in the table.
                    if (i + 1 < length) {
                        char lowSurrogate = charArray[i + 1];
                        // Standard UTF-16 decoding. For example, the pair 0xd83d 0xde00 gives
                        // 0x10000 + 0x3d*0x400 + 0x200 = 0x1f600.
                        codePoint = 0x10000 + (currentChar - 0xd800) * 0x400 + (lowSurrogate - 0xdc00);
                        // The cast keeps the low 16 bits, so 0x1f600 becomes 0xf600, which lies in
                        // the 0xf546–0xf64f range of the table.
                        currentChar = (char) codePoint;
                        // Skips the low surrogate that was just consumed, so it is not checked
                        // again as a separate char.
                        i++;
                    }
                }
                // Returns on the first match. An empty text never enters the loop and gives false.
                // Table values 0xf000–0xfa6d stand for 0x1f000–0x1fa6d only; other values stand for themselves.
                boolean supplementaryEntry = currentChar >= 0xf000 && currentChar <= 0xfa6d;
                // This guard stops two kinds of false match. A BMP private-use char such as U+F600
                // is in the band, so it is not comparable. U+2F600 truncates to 0xf600 but is
                // above 0x1ffff, so it is rejected too. U+2600 is BMP, outside the band and in the
                // table, so it returns true.
                boolean comparable = codePoint > 0xffff ? supplementaryEntry && codePoint <= 0x1ffff : !supplementaryEntry;
                if (comparable && emojiCodePoints.contains(currentChar)) {
                    return true;
                }
            }
        } catch (Exception e) {
            // Errors are logged and swallowed; the caller only sees false.
            Logger.error(e.getMessage());
        }
        // Reached when no character matched or when the loop threw.
        return false;
    }
    
    /**
     * 辅助方法：添加代码点到集合
     */
    public static void addCodePoint(Set<Character> set, int codePoint) {
        // A null set is ignored instead of throwing.
        if (set == null) {
            return;
        }
        // The int is narrowed to a char, so anything above 0xffff keeps only its low 16 bits.
        // Adding a value twice has no effect because the set keeps one copy.
        set.add((char) codePoint);
    }
    
    /**
     * 辅助方法：添加代码点范围到集合
     */
    public static void addCodePointRange(Set<Character> set, int fromCodePoint, int toCodePoint) {
        if (set == null) {
            return;
        }
        // Both ends are inclusive, so 0x231a–0x231b adds two values. If from is greater than to,
        // nothing is added.
        for (int codePoint = fromCodePoint; codePoint <= toCodePoint; ++codePoint) {
            addCodePoint(set, codePoint);
        }
    }
}
