package com.velrovex.base.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * String checks used by the account screens.
 */
public class StringUtils2 {

    private static final Pattern PHONE_NUMBER = Pattern.compile("^1[3-9]\\d{9}$");

    /** Null, empty or only whitespace. */
    public static boolean isBlank(CharSequence text) {
        return text == null || TextUtils.isEmpty(text.toString().trim());
    }

    /** An 11-digit mainland mobile number. */
    public static boolean isPhoneNumber(String text) {
        return text != null && PHONE_NUMBER.matcher(text).matches();
    }

    /** A segment after which a space separates two names: one that holds a Chinese character. */
    public static boolean isSeparable(String text) {
        return text != null && Pattern.compile("[\\u4e00-\\u9fa5]").matcher(text).find();
    }
}
