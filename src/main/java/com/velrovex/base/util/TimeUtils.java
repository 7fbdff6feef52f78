package com.velrovex.base.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Calendar helpers.
 */
public class TimeUtils {

    /**
     * Days of a month; month runs from 1 (January) to 12.
     */
    public static int daysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Today as yyyyMMdd.
     */
    public static String getTodayCompact() {
        return new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
    }

    /**
     * A millisecond timestamp in the given SimpleDateFormat pattern.
     */
    public static String formatTimestamp(long timestamp, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timestamp));
    }

    /**
     * A millisecond timestamp in the given pattern; without one, as yyyy-MM-dd HH:mm:ss.
     */
    public static String format(long timestamp, String pattern) {
        return formatTimestamp(timestamp, pattern == null ? "yyyy-MM-dd HH:mm:ss" : pattern);
    }

    /**
     * A millisecond timestamp given as text, in the given SimpleDateFormat pattern.
     */
    public static String formatTimestamp(String timestamp, String pattern) {
        return formatTimestamp(Long.parseLong(timestamp), pattern);
    }

    /**
     * A millisecond timestamp as month, day and time, without the year (MM-dd HH:mm).
     */
    public static String timeLong2DataTimeNoYear(long timestamp) {
        return formatTimestamp(timestamp, "MM-dd HH:mm");
    }

    /**
     * A millisecond timestamp given as text, as a date (yyyy-MM-dd).
     */
    public static String formatTimestampDate(String timestamp) {
        return formatTimestamp(timestamp, "yyyy-MM-dd");
    }
}
