package com.velrovex.base.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * List helpers: emptiness and splitting into consecutive chunks.
 */
public class ListUtils {

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    /** Consecutive sublists of at most size elements each; the last may be shorter. */
    public static <T> List<List<T>> partition(List<T> list, int size) {
        List<List<T>> parts = new ArrayList<>();
        if (list == null || size <= 0) {
            return parts;
        }
        for (int start = 0; start < list.size(); start += size) {
            parts.add(new ArrayList<>(list.subList(start, Math.min(start + size, list.size()))));
        }
        return parts;
    }
}
