/*
 * Three-wheel year/month/day picker. onFinishInflate binds the wheels and calls setupWheels, which
 * builds their ranges from calendar, minYear/maxYear and the optional minimum date in
 * minDateMillis. setDate, setYearRange and setDateRange only store values, so refresh must follow
 * them to rebuild the wheels. The wheel listeners keep the day range matched to the chosen month
 * and narrow month and day to start at the minimum date while its year, and month, is selected.
 * They then report year, 1-based month and day to dateChangeListener.
 */
package com.velrovex.platform.uikit.datePicker.widget;

import android.content.Context;
import android.text.format.Time;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.callback6.TripleIntCallback;
import app.resources.LayoutRes;
import app.resources.ViewIds;

import com.velrovex.base.util.TimeUtils;

import java.util.Calendar;
import java.util.Objects;

public class DatePickerView extends RelativeLayout {
    public AppCompatImageView closeButton;
    public AppCompatButton confirmButton;
    public Calendar calendar;
    public DateWheelView dayWheel;
    public TripleIntCallback dateChangeListener;
    public DateWheelView monthWheel;
    public DateWheelView yearWheel;
    public AppCompatTextView titleView;
    public int minYear = 1999;
    /**
     * Zero means setupWheels substitutes the calendar's current year.
     */
    public int maxYear = 0;
    /**
     * Static, so shared by every instance.
     */
    public static int minMonth = 1;
    public static int maxMonth = 12;
    public static int minDay = 1;
    public long minDateMillis = 0;
    public long maxDateMillis = 0;

    public DatePickerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public final void init(Context context) {
        Objects.requireNonNull(context, "context is null within DatePickerView");
        inflate(context, LayoutRes.viewDatePicker, this);
    }

    public final void setupWheels() {
        if (this.calendar == null) {
            this.calendar = Calendar.getInstance();
        }
        // Calendar fields 1, 2 and 5 are YEAR, MONTH (0-based) and DAY_OF_MONTH; the month wheel
        // holds 1..12, hence month + 1, e.g. index 1 shows as 2 and the day range runs to
        // daysInMonth(year, 2).
        int year = this.calendar.get(1);
        int month = this.calendar.get(2);
        int day = this.calendar.get(5);
        if (this.maxYear == 0) {
            this.maxYear = year;
        }
        // If year lies outside minYear..maxYear, DateWheelView.setRange falls back to the first
        // entry.
        this.yearWheel.setRange(this.minYear, this.maxYear, year);
        this.monthWheel.setRange(minMonth, maxMonth, month + 1);
        this.dayWheel.setRange(minDay, TimeUtils.daysInMonth(year, month + 1), day);
        if (this.minDateMillis != 0) {
            int minDateMonth = getMinDateMonth() + 1;
            int minDateDay = getMinDateDay();
            // When the selected year is the minimum date's year, months before the minimum month
            // are cut. If the previous selection was earlier it is not in the new list, so the
            // wheel selects its first entry, the minimum month, and the day range then starts at
            // the minimum day.
            if (getMinDateYear() == this.yearWheel.getSelectValue()) {
                this.monthWheel.setRange(minDateMonth, maxMonth, this.monthWheel.getSelectValue());
                this.dayWheel.setRange(minDateMonth != this.monthWheel.getSelectValue() ? minDay : minDateDay, TimeUtils.daysInMonth(year, month + 1), this.dayWheel.getSelectValue());
            }
        }
        this.yearWheel.setWheelViewSelectListener(position -> onYearChanged(year, position));
        this.monthWheel.setWheelViewSelectListener(position -> onMonthChanged(position));
        this.dayWheel.setWheelViewSelectListener(position -> onDayChanged(position));
    }

    private void onYearChanged(int currentYear, int position) {
        // Keeps the day selection valid for the new year and month, e.g. day 29 of February in a
        // non-leap year becomes 28.
        int daysInMonth = TimeUtils.daysInMonth(this.yearWheel.getSelectValue(), this.monthWheel.getSelectValue());
        int selectValue = this.dayWheel.getSelectValue();
        int min = Math.min(selectValue, daysInMonth);
        this.dayWheel.setRange(minDay, daysInMonth, min);
        int selectValue2 = this.monthWheel.getSelectValue();
        // Only the min date's year, when a min date is set, gets the min-date month
        // clamp.
        if (this.minDateMillis != 0 && this.yearWheel.getSelectValue() == getMinDateYear()) {
            int minDateMonth = getMinDateMonth() + 1;
            this.monthWheel.setRange(minDateMonth, maxMonth, selectValue2);
            // selectValue2 is the month read before the range change above; if it was at or before
            // the minimum month, the wheel now sits on that month, so days before the minimum day
            // are removed.
            if (selectValue2 <= minDateMonth) {
                this.dayWheel.setRange(getMinDateDay(), TimeUtils.daysInMonth(this.yearWheel.getSelectValue(), minDateMonth), this.dayWheel.getSelectValue());
            }
        } else {
            // Any other year restores the full 1..12 month range, undoing an earlier minimum-date
            // narrowing.
            this.monthWheel.setRange(minMonth, maxMonth, this.monthWheel.getSelectValue());
        }
        if (this.dateChangeListener != null) {
            this.dateChangeListener.onValues(getYear(), getMonth(), getDay());
        }
    }

    private void onMonthChanged(int position) {
        // The new month comes from the position the wheel reports rather than getSelectValue, and
        // the old day is clamped to its length, e.g. 31 becomes 30 when April is chosen.
        int valueAt = this.monthWheel.getValueAt(position);
        int daysInMonth = TimeUtils.daysInMonth(this.yearWheel.getSelectValue(), valueAt);
        int selectValue = this.dayWheel.getSelectValue();
        int minDateYear = getMinDateYear();
        int minDateMonth = getMinDateMonth();
        if (this.minDateMillis != 0 && minDateMonth + 1 == valueAt && this.yearWheel.getSelectValue() == minDateYear) {
            this.dayWheel.setRange(getMinDateDay(), TimeUtils.daysInMonth(minDateYear, valueAt), Math.min(selectValue, daysInMonth));
        } else {
            this.dayWheel.setRange(minDay, TimeUtils.daysInMonth(this.yearWheel.getSelectValue(), this.monthWheel.getSelectValue()), Math.min(selectValue, daysInMonth));
        }
        if (this.dateChangeListener != null) {
            this.dateChangeListener.onValues(getYear(), getMonth(), getDay());
        }
    }

    private void onDayChanged(int position) {
        if (this.dateChangeListener != null) {
            this.dateChangeListener.onValues(getYear(), getMonth(), getDay());
        }
    }

    public void setDate(int year, int month, int day) {
        if (this.calendar == null) {
            this.calendar = Calendar.getInstance();
        }
        // Zero in any argument keeps that field from calendar, which for a fresh instance is the
        // current date. A non-zero month is 1-based and turned into Calendar's 0-based month, e.g.
        // setDate(0, 3, 15) stores month index 2 and day 15 in the current year.
        if (year == 0) {
            year = this.calendar.get(1);
        }
        if (month == 0) {
            month = this.calendar.get(2);
        } else {
            month--;
        }
        if (day == 0) {
            day = this.calendar.get(5);
        }
        this.calendar.set(year, month, day);
    }

    public void setDateRange(long minDate, long maxDate) {
        this.minDateMillis = minDate;
        this.maxDateMillis = maxDate;
    }

    public void setYearRange(int minYear, int maxYear) {
        this.minYear = minYear;
        this.maxYear = maxYear;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        this.titleView = findViewById(ViewIds.titleView);
        this.confirmButton = findViewById(ViewIds.selectButton);
        this.closeButton = findViewById(ViewIds.closeButton);
        this.yearWheel = findViewById(ViewIds.yearWheel);
        this.monthWheel = findViewById(ViewIds.monthWheel);
        this.dayWheel = findViewById(ViewIds.dayWheel);
        this.yearWheel.setDateType(DateWheelView.DateType.YEAR);
        this.monthWheel.setDateType(DateWheelView.DateType.MONTH);
        this.dayWheel.setDateType(DateWheelView.DateType.DAY);
        setupWheels();
    }

    public void setTitle(CharSequence title) {
        this.titleView.setText(title);
    }

    public void setTitle(int resId) {
        this.titleView.setText(resId);
    }

    public void refresh() {
        setupWheels();
    }

    public int getDay() {
        return this.dayWheel.getSelectValue();
    }

    /**
     * Returns the 1-based wheel value, unlike DateRangePickerView.getMonth.
     */
    public int getMonth() {
        return this.monthWheel.getSelectValue();
    }

    public int getYear() {
        return this.yearWheel.getSelectValue();
    }

    public void setOnCloseClickListener(OnClickListener onClickListener) {
        this.closeButton.setOnClickListener(onClickListener);
    }

    public void setOnDateChangeListener(TripleIntCallback tripleIntCallback) {
        this.dateChangeListener = tripleIntCallback;
    }

    public void setOnSelectClickListener(OnClickListener onClickListener) {
        this.confirmButton.setOnClickListener(onClickListener);
    }

    public int getMinDateYear() {
        // A new Time interprets minDateMillis in the device's default time zone; its month is
        // 0-based, which is why callers add 1, while monthDay is 1-based.
        Time time = new Time();
        time.set(this.minDateMillis);
        return time.year;
    }

    public int getMinDateMonth() {
        Time time = new Time();
        time.set(this.minDateMillis);
        return time.month;
    }

    public int getMinDateDay() {
        Time time = new Time();
        time.set(this.minDateMillis);
        return time.monthDay;
    }
}
