/*
 * Emptiness checks that treat null as empty, so callers need no separate null check.
 */
package com.velrovex.base.util;

import android.text.TextUtils;

import java.util.Collection;

/**
 * Null-safe emptiness checks of collections.
 */
public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    /**
     * Uses TextUtils, so null and "" are empty but whitespace-only text is not.
     */
    public static boolean isEmptyText(String text) {
        return TextUtils.isEmpty(text);
    }
}
