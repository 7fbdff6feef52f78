/*
 * Turns epoch milliseconds into text using one of the enum's fixed patterns. Each call builds a
 * fresh formatter with the China locale and the device's default time zone.
 */
package com.velrovex.base.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Date formatting in the fixed styles the screens show. */
public class DateFormatUtils {

    public enum DateFormatStyle {
        ONLY_TO_CHINESE_YEAR("yyyy年"),
        ONLY_TO_CHINESE_MONTH("yyyy年MM月"),
        ONLY_TO_CHINESE_DAY_DOT("yyyy.MM.dd"),
        ONLY_TO_MATH_DAY("MM-dd");

        private final String pattern;

        DateFormatStyle(String pattern) {
            this.pattern = pattern;
        }
    }

    /**
     * A new SimpleDateFormat is built on every call because that class keeps mutable state and
     * cannot be shared across threads.
     */
    public static SimpleDateFormat getDateFormat(DateFormatStyle style) {
        return new SimpleDateFormat(style.pattern, Locale.CHINA);
    }

    public static String formatTime(long millis, DateFormatStyle style) {
        return getDateFormat(style).format(new Date(millis));
    }

    /**
     * Same result as formatTime.
     */
    public static String format(long millis, DateFormatStyle style) {
        return formatTime(millis, style);
    }
}
