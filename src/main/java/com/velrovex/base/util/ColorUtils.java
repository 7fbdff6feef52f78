package com.velrovex.base.util;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * Colour strings to colour ints.
 */
public class ColorUtils {

    /**
     * A colour such as "#FF6600" with the given opacity (0 transparent, 1 opaque) as its alpha;
     * a missing or unreadable colour gives transparent.
     */
    public static int withAlpha(String color, float opacity) {
        if (TextUtils.isEmpty(color)) {
            return Color.TRANSPARENT;
        }
        int rgb;
        try {
            rgb = Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return Color.TRANSPARENT;
        }
        int alpha = Math.round(Math.max(0f, Math.min(1f, opacity)) * 255);
        return (rgb & 0x00FFFFFF) | (alpha << 24);
    }
}
