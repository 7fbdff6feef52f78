/*
 * Answers whether text, collections, maps and arrays are empty, treating null as empty in every
 * case. Four isEmpty overloads and isBlank do the work, and every other method returns one of them
 * or its negation under another name. Changing an overload therefore changes every alias built on
 * it. Emptiness and blankness differ: a string of spaces is not empty but is blank.
 */
package com.velrovex.base.util;

import java.util.Collection;
import java.util.Map;

/**
 * Emptiness checks for text, collections, maps and arrays. Null counts as empty.
 */
public class StringUtils3 {

    /**
     * Counts characters only, so "  " (two spaces) gives false here while isBlank gives true.
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean isNotEmpty(Map<?, ?> map) {
        return !isEmpty(map);
    }

    public static boolean isNotEmpty(Object[] array) {
        return !isEmpty(array);
    }

    /** Blank: null, empty or only whitespace. */
    public static boolean isBlank(CharSequence text) {
        // Null is blank before any character is read, matching the null-as-empty rule of the
        // isEmpty overloads.
        if (text == null) {
            return true;
        }
        // Stops at the first non-whitespace character: " a" returns false at index 1, while ""
        // skips the loop and returns true. Character.isWhitespace leaves out the no-break space,
        // so text made only of those counts as not blank.
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(CharSequence text) {
        return !isBlank(text);
    }

    /**
     * Same result as isNotBlank and unlike isNotEmpty: " " has no text yet is not empty.
     */
    public static boolean hasText(CharSequence text) {
        return !isBlank(text);
    }

    public static boolean hasItems(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean isNullOrEmpty(CharSequence text) {
        return isEmpty(text);
    }

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return isEmpty(collection);
    }

    public static boolean isEmptyString(CharSequence text) {
        return isEmpty(text);
    }

    public static boolean isNotEmptyString(CharSequence text) {
        return !isEmpty(text);
    }

    public static boolean isEmptyText(CharSequence text) {
        return isEmpty(text);
    }

    public static boolean isNotEmptyText(CharSequence text) {
        return !isEmpty(text);
    }

    public static boolean isEmptyList(Collection<?> list) {
        return isEmpty(list);
    }

    public static boolean isNotEmptyList(Collection<?> list) {
        return !isEmpty(list);
    }

    public static boolean isListEmpty(Collection<?> list) {
        return isEmpty(list);
    }

    public static boolean isListNotEmpty(Collection<?> list) {
        return !isEmpty(list);
    }

    public static boolean isCollectionEmpty(Collection<?> collection) {
        return isEmpty(collection);
    }

    public static boolean isCollectionNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean isEmptyMap(Map<?, ?> map) {
        return isEmpty(map);
    }

    public static boolean isNotEmptyMap(Map<?, ?> map) {
        return !isEmpty(map);
    }
}
