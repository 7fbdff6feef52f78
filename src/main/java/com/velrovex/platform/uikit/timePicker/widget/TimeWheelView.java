/*
 * Turns a wheel into a picker of consecutive integers and labels each one with a unit string
 * chosen by its TimeType. valueList is kept parallel to the labels, so a selected position maps
 * back to its number. setTimeType has to come before setRange, because the suffix is picked only
 * when the items are built.
 */
package com.velrovex.platform.uikit.timePicker.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.velrovex.base.util.DensityUtil;
import com.velrovex.platform.uikit.datePicker.widget.WheelView;

import app.resources.ColorRes;
import app.resources.StringRes;

import java.util.ArrayList;
import java.util.List;

/**
 * 时间轮选择器
 */
public class TimeWheelView extends WheelView {
    public TimeType timeType = TimeType.HOUR;
    /**
     * Index i holds the number shown at wheel position i; setRange clears and refills it on each
     * call.
     */
    public List<Integer> valueList = new ArrayList<>();

    public TimeWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置区间
     *
     * @param start         开始
     * @param end           截至
     * @param selectedValue 选中值
     */
    public void setRange(final int start, final int end, final int selectedValue) {
        if (start > end) {
            // Equal bounds are allowed and give a single item.
            throw new IllegalArgumentException(String.format("start 不能大于 end ,start=%d,end=%d", start, end));
        }
        String suffix = "";
        List<String> items = new ArrayList<>(end - start);
        valueList.clear();
        if (timeType == TimeType.HOUR) {
            suffix = getContext().getString(StringRes.hourUnit);
        } else if (timeType == TimeType.MINUTE) {
            suffix = getContext().getString(StringRes.minuteUnit);
        } else if (timeType == TimeType.SECOND) {
            suffix = getContext().getString(StringRes.secondUnit);
        }
        for (int i = start; i <= end; i++) {
            items.add(i + suffix);
            valueList.add(i);
        }
        // A selected value outside the range falls back to the first item: setRange(0, 59, 75)
        // selects index 0, while setRange(0, 59, 30) selects index 30.
        int index = Math.max(valueList.indexOf(selectedValue), 0);
        // The left margin is 0 and the right margin is 15dp converted to pixels.
        setupWheel(items, index, 0, (int) DensityUtil.dp2px(getContext(), 15f));
    }

    public final void setupWheel(List<String> items, int selectPosition, int midLeft, int midRight) {
        super.setItems(items)
                .setItemRange(5, 2)
                .setSelectPosition(selectPosition)
                .setNormalStyle(new WheelStyle(DensityUtil.sp2px(getContext(), 13f), getResources().getColor(ColorRes.textNormal), DensityUtil.dp2px(getContext(), 40f)))
                .setSelectedStyle(new WheelStyle(DensityUtil.sp2px(getContext(), 16f), getResources().getColor(ColorRes.textSelected), DensityUtil.dp2px(getContext(), 44f)))
                .setMargins(midLeft, midRight)
                .initialize();
    }

    public int getSelectValue() {
        return valueAt(getSelectPosition());
    }

    public TimeType getTimeType() {
        return timeType;
    }

    public int valueAt(int index) {
        // Throws IndexOutOfBoundsException for any position outside the current list.
        return valueList.get(index);
    }

    public void setTimeType(TimeType timeType) {
        this.timeType = timeType;
    }

    public enum TimeType {
        HOUR, MINUTE, SECOND;

        /**
         * 所有类型
         */
        public static TimeType[] all() {
            // Returns a new array on each call, so callers may change it freely.
            return new TimeType[]{HOUR, MINUTE, SECOND};
        }
    }
}
