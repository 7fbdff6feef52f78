/*
 * Start/end date range picker that shares one set of year, month and day wheels between two tabs,
 * with tabIndex 0 for the start and 1 for the end. The six start/end fields hold each side's date
 * with a 0-based month; switching tabs first saves the wheels into the side being left, then loads
 * the other side through refreshWheels. setDateRange and setYearRange only store fields and
 * onFinishInflate does not fill the wheels, so refresh must be called before showing. Confirm
 * saves the active side, turns both dates into millis at midnight and reports them only when the
 * end is not before the start.
 */
package com.velrovex.platform.uikit.datePicker.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import app.resources.ColorRes;
import app.resources.LayoutRes;
import app.resources.ViewIds;

import com.velrovex.base.util.ResourceUtils;
import com.velrovex.base.util.TimeUtils;
import com.velrovex.base.util.ToastUtils;

import java.util.Calendar;
import java.util.Objects;

public class DateRangePickerView extends RelativeLayout {
    public DateWheelView yearWheel;
    public DateWheelView monthWheel;
    public DateWheelView dayWheel;

    public AppCompatTextView startTab;
    public AppCompatTextView endTab;
    public View startPanel;
    public View endPanel;
    public AppCompatTextView confirmButton;
    public AppCompatTextView cancelButton;
    public AppCompatTextView titleView;

    public DateRangeSelectListener listener;
    public int minYear = 1999;
    public int maxYear = 2099;
    public static int minMonth = 1;
    public static int maxMonth = 12;
    public static int minDay = 1;
    public int tabIndex = 0;

    public DateRangePickerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public final void init(Context context) {
        Objects.requireNonNull(context, "context is null within DatePickerView");
        inflate(context, LayoutRes.viewDateRangePicker, this);
    }

    public final void refreshWheels() {
        // Month fields are 0-based, while the month wheel lists 1..12, hence + 1.
        int initY = tabIndex == 0 ? startYear : endYear;
        int initM = tabIndex == 0 ? startMonth : endMonth;
        int initD = tabIndex == 0 ? startDay : endDay;
        yearWheel.setRange(minYear, maxYear, initY);
        monthWheel.setRange(minMonth, maxMonth, initM + 1);
        dayWheel.setRange(minDay, TimeUtils.daysInMonth(initY, initM + 1), initD);
    }

    private void onYearChanged(int position) {
        // The year is derived as minYear + position, which holds because refreshWheels makes
        // minYear the first entry.
        updateDayRange(minYear + position, getMonth());
    }

    private void onMonthChanged(int position) {
        // With the month wheel listing 1..12, the position equals the 0-based month, e.g. position
        // 1 is February and leads to daysInMonth(year, 2).
        updateDayRange(getYear(), position);
    }

    private void onCancelClick(View v) {
        if (listener != null) {
            listener.onCancel();
        }
    }

    private void onStartTabClick(View v) {
        startPanel.setVisibility(View.VISIBLE);
        endPanel.setVisibility(View.INVISIBLE);
        startTab.setTextColor(ResourceUtils.getColorById(ColorRes.tabSelected));
        endTab.setTextColor(ResourceUtils.getColorById(ColorRes.tabNormal));
        // Visibility and colors are reset on every click, but the selection only swaps when the
        // tab actually changes, so re-clicking the active tab keeps the wheels as they are.
        if (tabIndex != 0) {
            saveCurrentSelection();
            tabIndex = 0;
            refreshWheels();
        }
    }

    private void onEndTabClick(View v) {
        endPanel.setVisibility(View.VISIBLE);
        startPanel.setVisibility(View.INVISIBLE);
        endTab.setTextColor(ResourceUtils.getColorById(ColorRes.tabSelected));
        startTab.setTextColor(ResourceUtils.getColorById(ColorRes.tabNormal));
        if (tabIndex != 1) {
            saveCurrentSelection();
            tabIndex = 1;
            refreshWheels();
        }
    }

    private void onConfirmClick(View v) {
        if (listener != null) {
            saveCurrentSelection();
            // Both dates are set on the same Calendar, which keeps the current millisecond from
            // getInstance, so the comparison reflects only the dates. Equal dates pass; an end
            // before the start shows a short toast and nothing is reported. Without a listener the
            // click does nothing at all.
            Calendar calendar = Calendar.getInstance();
            calendar.set(startYear, startMonth, startDay, 0, 0, 0);
            long start = calendar.getTimeInMillis();
            calendar.set(endYear, endMonth, endDay, 0, 0 ,0);
            long end = calendar.getTimeInMillis();
            if (end < start) {
                ToastUtils.showShortToast("开始日期不能大于结束日期");
                return;
            }
            listener.onRangeSelected(start, end);
        }
    }

    public int startYear;
    public int startMonth;
    public int startDay;
    public int endYear;
    public int endMonth;
    public int endDay;

    public void setDateRange(long startDate, long endDate) {
        Calendar calendar = Calendar.getInstance();
        // A zero argument keeps the calendar as it stands: zero startDate gives today, and zero
        // endDate reuses what the calendar already holds, so setDateRange(x, 0) makes the end
        // equal to the start date x.
        if (startDate != 0) {
            calendar.setTimeInMillis(startDate);
        }
        startYear = calendar.get(1);
        startMonth = calendar.get(2);
        startDay = calendar.get(5);
        if (endDate != 0) {
            calendar.setTimeInMillis(endDate);
        }
        endYear = calendar.get(1);
        endMonth = calendar.get(2);
        endDay = calendar.get(5);
    }

    public void setYearRange(int minYear, int maxYear) {
        this.minYear = minYear;
        this.maxYear = maxYear;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        titleView = findViewById(ViewIds.titleView);
        cancelButton = findViewById(ViewIds.cancelButton);
        confirmButton = findViewById(ViewIds.confirmButton);
        startTab = findViewById(ViewIds.startTab);
        endTab = findViewById(ViewIds.endTab);
        startPanel = findViewById(ViewIds.startPanel);
        endPanel = findViewById(ViewIds.endPanel);
        yearWheel = findViewById(ViewIds.yearWheel);
        monthWheel = findViewById(ViewIds.monthWheel);
        dayWheel = findViewById(ViewIds.dayWheel);
        yearWheel.setDateType(DateWheelView.DateType.YEAR);
        monthWheel.setDateType(DateWheelView.DateType.MONTH);
        dayWheel.setDateType(DateWheelView.DateType.DAY);
        startTab.setOnClickListener(v -> onStartTabClick(v));
        endTab.setOnClickListener(v -> onEndTabClick(v));
        confirmButton.setOnClickListener(v -> onConfirmClick(v));
        cancelButton.setOnClickListener(v -> onCancelClick(v));
        yearWheel.setWheelViewSelectListener(position -> onYearChanged(position));
        monthWheel.setWheelViewSelectListener(position -> onMonthChanged(position));
    }

    public void setTitle(CharSequence title) {
        // Null or empty text keeps the title from the layout.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void refresh() {
        refreshWheels();
    }

    public int getDay() {
        return dayWheel.getSelectValue();
    }

    public int getMonth() {
        // Converts the 1-based wheel value to Calendar's 0-based month, matching the stored
        // fields.
        return monthWheel.getSelectValue() - 1;
    }

    public int getYear() {
        return yearWheel.getSelectValue();
    }

    public void setOnDateSelectListener(DateRangeSelectListener listener) {
        this.listener = listener;
    }

    public final void updateDayRange(int year, int month) {
        // month is 0-based here. The current day is clamped into the month's length, e.g. day 31
        // becomes 30 when moving to a 30-day month.
        int maxDay = TimeUtils.daysInMonth(year, month + 1);
        int currentDay = getDay();
        if (currentDay > maxDay) {
            currentDay = maxDay;
        }
        dayWheel.setRange(minDay, maxDay, currentDay);
    }

    public final void saveCurrentSelection() {
        if (tabIndex == 0) {
            startYear = getYear();
            startMonth = getMonth();
            startDay = getDay();
        } else {
            endYear = getYear();
            endMonth = getMonth();
            endDay = getDay();
        }
    }

    public interface DateRangeSelectListener {
        void onRangeSelected(long startDate, long endDate);
        void onCancel();
    }
}
