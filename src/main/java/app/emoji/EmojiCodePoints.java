/*
 * Detects whether a string contains any character from a fixed emoji set, which is built once in a
 * static block. containsEmoji walks the chars and joins surrogate pairs into one code point. It
 * then compares only the low 16 bits of that code point against a Set of Character. This lets one
 * 16-bit set hold both BMP code points and plane-1 code points. A range test decides which of the
 * two readings a stored value may match.
 */
package app.emoji;

import java.util.HashSet;
import java.util.Set;

import app.log.Logger;

public class EmojiCodePoints {
    /**
     * The set is shared by every call and filled only by the static block; its initial capacity of
     * 1801 is only a sizing hint.
     */
    public static Set<Character> emojiCodePoints = new HashSet<>(1801);

    public static boolean containsEmoji(String str) {
        try {
            // A null str throws here; the catch below logs the message and the method returns
            // false.
            char[] charArray = str.toCharArray();
            int length = charArray.length;
            for (int i = 0; i < length; i++) {
                char c = charArray[i];
                int codePoint = c;
                // 55296..56319 is the high-surrogate range, and only these chars start a pair; the
                // following char is combined whatever its value.
                if (c >= 55296 && c <= 56319) {
                    int next = i + 1;
                    // A high surrogate at the very end stays as itself, and no set entry lies in
                    // that range, so it never matches.
                    if (next < length) {
                        // Combine the surrogate pair; the cast keeps only the low 16 bits of the code point
                        codePoint = ((c - 55296) * 1024) + 65536 + (charArray[next] - 56320);
                        c = (char) codePoint;
                        // The low surrogate is skipped so it is not tested again on its own.
                        i = next;
                    }
                }
                // Only the low 16 bits are compared. For example, U+1F600 (pair 55357, 56832)
                // becomes 128512, is cast to 62976 and matches the 62790..63055 range. Values
                // 61440..64109 stand for 126976..130669 only; other values stand for themselves.
                boolean supplementaryEntry = c >= 61440 && c <= 64109;
                // A joined pair may match only a supplementary entry, and only if it lies in plane
                // 1. For example, a pair giving 131072 fails the 131071 bound even though its low
                // bits are 0. A lone char in 61440..64109, such as 61500, is never comparable,
                // because that range is reserved for pairs.
                boolean comparable = codePoint > 65535 ? supplementaryEntry && codePoint <= 131071 : !supplementaryEntry;
                if (comparable && emojiCodePoints.contains(Character.valueOf(c))) {
                    return true;
                }
            }
        } catch (Exception e) {
            // Only the message is logged; the scan stops at the first exception and the method
            // returns false.
            Logger.error(e.getMessage());
        }
        return false;
    }

    static {
        // Entries up to 12953 are BMP code points taken as they are.
        addCodePoint(emojiCodePoints, 127);
        addCodePoint(emojiCodePoints, 169);
        addCodePoint(emojiCodePoints, 174);
        addCodePoint(emojiCodePoints, 8205);
        addCodePoint(emojiCodePoints, 8252);
        addCodePoint(emojiCodePoints, 8265);
        addCodePoint(emojiCodePoints, 8419);
        addCodePoint(emojiCodePoints, 8482);
        addCodePoint(emojiCodePoints, 8505);
        addCodePointRange(emojiCodePoints, 8596, 8601);
        addCodePointRange(emojiCodePoints, 8617, 8618);
        addCodePointRange(emojiCodePoints, 8986, 8987);
        addCodePoint(emojiCodePoints, 9000);
        addCodePoint(emojiCodePoints, 9096);
        addCodePoint(emojiCodePoints, 9167);
        addCodePointRange(emojiCodePoints, 9193, 9203);
        addCodePointRange(emojiCodePoints, 9208, 9210);
        addCodePoint(emojiCodePoints, 9410);
        addCodePointRange(emojiCodePoints, 9642, 9643);
        addCodePoint(emojiCodePoints, 9654);
        addCodePoint(emojiCodePoints, 9664);
        addCodePointRange(emojiCodePoints, 9723, 9726);
        addCodePointRange(emojiCodePoints, 9728, 9733);
        addCodePointRange(emojiCodePoints, 9735, 9746);
        addCodePointRange(emojiCodePoints, 9748, 9861);
        addCodePointRange(emojiCodePoints, 9872, 9989);
        addCodePointRange(emojiCodePoints, 9992, 10002);
        addCodePoint(emojiCodePoints, 10004);
        addCodePoint(emojiCodePoints, 10006);
        addCodePoint(emojiCodePoints, 10013);
        addCodePoint(emojiCodePoints, 10017);
        addCodePoint(emojiCodePoints, 10024);
        addCodePointRange(emojiCodePoints, 10035, 10036);
        addCodePoint(emojiCodePoints, 10052);
        addCodePoint(emojiCodePoints, 10055);
        addCodePoint(emojiCodePoints, 10060);
        addCodePoint(emojiCodePoints, 10062);
        addCodePointRange(emojiCodePoints, 10067, 10069);
        addCodePoint(emojiCodePoints, 10071);
        addCodePointRange(emojiCodePoints, 10083, 10087);
        addCodePointRange(emojiCodePoints, 10133, 10135);
        addCodePoint(emojiCodePoints, 10145);
        addCodePoint(emojiCodePoints, 10160);
        addCodePoint(emojiCodePoints, 10175);
        addCodePointRange(emojiCodePoints, 10548, 10549);
        addCodePointRange(emojiCodePoints, 11013, 11015);
        addCodePointRange(emojiCodePoints, 11035, 11036);
        addCodePoint(emojiCodePoints, 11088);
        addCodePoint(emojiCodePoints, 11093);
        addCodePoint(emojiCodePoints, 12336);
        addCodePoint(emojiCodePoints, 12349);
        addCodePoint(emojiCodePoints, 12951);
        addCodePoint(emojiCodePoints, 12953);
        // From here up to 64109, each value plus 65536 is the plane-1 code point it stands for;
        // these entries are reached only through surrogate pairs.
        addCodePointRange(emojiCodePoints, 61440, 61483);
        addCodePointRange(emojiCodePoints, 61488, 61587);
        addCodePointRange(emojiCodePoints, 61600, 61614);
        addCodePointRange(emojiCodePoints, 61617, 61631);
        addCodePointRange(emojiCodePoints, 61633, 61647);
        addCodePointRange(emojiCodePoints, 61649, 61685);
        addCodePoint(emojiCodePoints, 61743);
        addCodePointRange(emojiCodePoints, 61808, 61809);
        addCodePointRange(emojiCodePoints, 61822, 61823);
        addCodePoint(emojiCodePoints, 61838);
        addCodePointRange(emojiCodePoints, 61841, 61850);
        addCodePointRange(emojiCodePoints, 61926, 61951);
        addCodePointRange(emojiCodePoints, 61953, 61954);
        addCodePoint(emojiCodePoints, 61978);
        addCodePoint(emojiCodePoints, 61999);
        addCodePointRange(emojiCodePoints, 62002, 62010);
        addCodePointRange(emojiCodePoints, 62032, 62033);
        addCodePointRange(emojiCodePoints, 62048, 62053);
        addCodePointRange(emojiCodePoints, 62208, 62781);
        addCodePointRange(emojiCodePoints, 62790, 63055);
        addCodePointRange(emojiCodePoints, 63104, 63188);
        addCodePointRange(emojiCodePoints, 63200, 63212);
        addCodePointRange(emojiCodePoints, 63216, 63225);
        addCodePointRange(emojiCodePoints, 63445, 63448);
        addCodePointRange(emojiCodePoints, 63760, 63802);
        addCodePointRange(emojiCodePoints, 63804, 63806);
        addCodePointRange(emojiCodePoints, 63808, 63813);
        addCodePointRange(emojiCodePoints, 63815, 63856);
        addCodePointRange(emojiCodePoints, 63859, 63862);
        addCodePoint(emojiCodePoints, 63866);
        addCodePointRange(emojiCodePoints, 63868, 63906);
        addCodePointRange(emojiCodePoints, 63920, 63929);
        addCodePointRange(emojiCodePoints, 63936, 63938);
        addCodePointRange(emojiCodePoints, 63952, 63999);
        addCodePointRange(emojiCodePoints, 64096, 64109);
        // 65038..65039 lies above the supplementary range, so these entries match lone BMP chars
        // of the same value.
        addCodePointRange(emojiCodePoints, 65038, 65039);
    }

    public static void addCodePoint(Set<Character> set, int codePoint) {
        if (set == null) {
            return;
        }
        // The char cast keeps the low 16 bits; every value passed by the static block is below
        // 65536, so none of them changes.
        set.add(Character.valueOf((char) codePoint));
    }

    public static void addCodePointRange(Set<Character> set, int start, int end) {
        if (set == null) {
            return;
        }
        // Both ends are inclusive: (8596, 8601) adds six values, and a start greater than the end
        // adds nothing.
        for (int codePoint = start; codePoint <= end; codePoint++) {
            addCodePoint(set, codePoint);
        }
    }
}
