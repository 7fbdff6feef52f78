package com.velrovex.base.util;

import java.util.Collection;

/**
 * Empty checks of texts and lists, and comparing texts without their spaces.
 */
public class StringUtils {

    public static boolean isStringNotEmpty(CharSequence text) {
        return text != null && text.length() > 0;
    }

    public static boolean isListEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isListNotEmpty(Collection<?> list) {
        return !isListEmpty(list);
    }

    /** Equal once all spaces are removed; two nulls are equal. */
    public static boolean equalsIgnoreSpaces(String a, String b) {
        if (a == null || b == null) {
            return a == b;
        }
        return a.replace(" ", "").equals(b.replace(" ", ""));
    }
}
