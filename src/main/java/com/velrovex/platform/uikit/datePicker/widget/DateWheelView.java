/*
 * Wheel of consecutive integers for one date field. setRange fills the wheel with labels made of
 * the number plus a unit chosen by dateType and keeps the plain numbers in values at the same
 * indices, so getSelectValue and getValueAt map a wheel position back to its number. setDateType
 * must therefore come before setRange.
 */
package com.velrovex.platform.uikit.datePicker.widget;

import android.content.Context;
import android.util.AttributeSet;

import app.resources.ColorRes;
import app.resources.StringRes;

import com.velrovex.base.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class DateWheelView extends WheelView {
    public DateType dateType = DateType.YEAR;
    public List<Integer> values = new ArrayList<>();

    public enum DateType {
        YEAR,
        MONTH,
        DAY;

        public static DateType[] all() {
            return new DateType[]{YEAR, MONTH, DAY};
        }
    }

    public DateWheelView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    /**
     * Example: setRange(1, 12, 3) on a MONTH wheel builds 12 labels, values 1..12, and selects
     * index 2; a current not in the range makes indexOf return -1 and selects index 0, and start >
     * end throws.
     */
    public void setRange(int start, int end, int current) {
        if (start > end) {
            throw new IllegalArgumentException(String.format("start 不能大于 end ," + "start=%d,end=%d", start, end));
        }
        List<String> itemsText = new ArrayList<>(end - start);
        values.clear();

        String unit;
        if (dateType == DateType.YEAR) {
            unit = getContext().getString(StringRes.yearUnit);
        } else if (dateType == DateType.MONTH) {
            unit = getContext().getString(StringRes.monthUnit);
        } else if (dateType == DateType.DAY) {
            unit = getContext().getString(StringRes.dayUnit);
        } else {
            unit = "";
        }
        for (int i = start; i <= end; i++) {
            itemsText.add(i + unit);
            values.add(i);
        }
        int currentIndex = Math.max(values.indexOf(current), 0);
        setItems(itemsText, currentIndex, 0, (int) DensityUtil.dp2px(getContext(), 15.0F));
    }

    public final void setItems(List<String> items, int selectedIndex, int leftMargin, int rightMargin) {
        super.setItems(items).setItemRange(5, 2).setSelectPosition(selectedIndex).setNormalStyle(new WheelStyle(DensityUtil.sp2px(getContext(), 13.0F), getResources().getColor(ColorRes.wheelTextNormal), DensityUtil.dp2px(getContext(), 40.0F))).setSelectedStyle(new WheelStyle(DensityUtil.sp2px(getContext(), 16.0F), getResources().getColor(ColorRes.wheelTextSelected), DensityUtil.dp2px(getContext(), 44.0F))).setMargins(leftMargin, rightMargin).initialize();
    }

    @Deprecated
    public void setMonth(int month) {
        // Lists months 1..12 whatever range was set before; month is 1-based and becomes index
        // month - 1.
        List<String> itemsText = new ArrayList<>(12);
        values.clear();
        for (int i = 0; i < 12; i++) {
            itemsText.add((i + 1) + getContext().getString(StringRes.monthUnit));
            values.add(i + 1);
        }
        setItems(itemsText, month - 1, 0, 0);
    }

    public DateType getDateType() {
        return dateType;
    }

    public int getSelectValue() {
        return getValueAt(getSelectPosition());
    }

    public int getValueAt(int position) {
        // values.get throws IndexOutOfBoundsException for a position outside the current list,
        // including before the first setRange.
        return values.get(position);
    }

    public void setDateType(DateType dateType) {
        this.dateType = dateType;
    }
}
