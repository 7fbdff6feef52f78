/*
 * Combines an hour wheel (0–23) and a minute wheel (0–59) into a time picker that reports changes
 * as hour, minute, and a second that is always 0. init inflates the layout and sets each wheel's
 * type before updateWheels builds the ranges; setTime and refresh rerun updateWheels. Until
 * setTime supplies an hour of 0 or more, the selection comes from a Calendar captured on first
 * use.
 */
package com.velrovex.platform.uikit.timePicker.widget;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import app.resources.LayoutRes;
import app.resources.ViewIds;

import app.callback6.TripleIntCallback;

import java.util.Calendar;
import java.util.Objects;

/**
 * 时间选择器视图
 */
public class TimePickerView extends RelativeLayout {

    public TimeWheelView hourWheel;
    public TimeWheelView minuteWheel;
    public TripleIntCallback timeChangeListener;
    /**
     * -1 means not set. Only initHour is tested, so calling setTime with a negative hour falls
     * back to the Calendar and ignores the given minute.
     */
    public int initHour = -1;
    public int initMinute = -1;
    public int initSecond = -1;
    /**
     * Created once and then kept, so later refreshes without a set time reselect that same instant
     * rather than the current time.
     */
    public Calendar calendar;

    public TimePickerView(Context context) {
        super(context);
        init(context);
    }

    public final void init(Context context) {
        Objects.requireNonNull(context, "context is null within TimePickerView");
        View.inflate(context, LayoutRes.viewTimePicker, this);
        hourWheel = findViewById(ViewIds.wheelHour);
        minuteWheel = findViewById(ViewIds.wheelMinute);
        hourWheel.setTimeType(TimeWheelView.TimeType.HOUR);
        minuteWheel.setTimeType(TimeWheelView.TimeType.MINUTE);
        updateWheels();
    }

    public final void updateWheels() {
        if (initHour < 0) {
            if (calendar == null) {
                calendar = Calendar.getInstance();
            }
            hourWheel.setRange(0, 23, calendar.get(Calendar.HOUR_OF_DAY));
            minuteWheel.setRange(0, 59, calendar.get(Calendar.MINUTE));
        } else {
            hourWheel.setRange(0, 23, initHour);
            minuteWheel.setRange(0, 59, initMinute);
        }
        // A listener registered after construction misses this first report, since init runs
        // before setOnTimeChangeListener can be called; it gets one on the next refresh.
        if (timeChangeListener != null) {
            timeChangeListener.onValues(getHour(), getMinute(), getSecond());
        }

        hourWheel.setWheelViewSelectListener((value) -> notifyTimeChanged(value));
        minuteWheel.setWheelViewSelectListener((value) -> notifyTimeChanged(value));

    }

    /**
     * The selected value passed in is ignored; both wheels are read again, so each report carries
     * the full time.
     */
    private void notifyTimeChanged(int value) {
        if (timeChangeListener != null) {
            timeChangeListener.onValues(getHour(), getMinute(), getSecond());
        }
    }

    public void setTime(int hour, int minute, int second) {
        initHour = hour;
        initMinute = minute;
        initSecond = second;
        refresh();
    }

    public void refresh() {
        updateWheels();
    }

    public int getHour() {
        return hourWheel.getSelectValue();
    }

    public int getMinute() {
        return minuteWheel.getSelectValue();
    }

    public int getSecond() {
        return 0;
    }

    public void setOnTimeChangeListener(TripleIntCallback timeChange) {
        this.timeChangeListener = timeChange;
    }

}
