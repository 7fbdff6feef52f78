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
     * A time in milliseconds as month, day and time of day, without the year: MM-dd HH:mm.
     */
    public static String timeLong2DataTimeNoYear(long time) {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }
}
