/*
 * Exposes a native date picker to JavaScript as ECDatePicker. The setters store a title and
 * optional minimum, maximum and preselected dates as epoch milliseconds. show then builds a
 * DatePickerDialog from that stored state and settles the promise with the picked day or with
 * "close". The fields keep their values across show calls, so a caller sets them before the show
 * they should affect. A value of 0 in any date field means unset, and hide dismisses the dialog
 * from the latest show.
 */
package com.velrovex.react.module.date;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velrovex.base.util.NumberUtils;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.Calendar;
import java.util.Date;

import picker.DatePickerDialog;

import listener.ViewClickListener;

public class CECDatePickerModule extends ReactContextBaseJavaModule {
    private static final String MODULE_NAME = "ECDatePicker";

    /**
     * Epoch milliseconds parsed from the bridge; while it is 0, neither the dialog bound nor the
     * end of the year range is changed.
     */
    private long maxDate = 0;
    private long minDate = 0;
    private long value = 0;
    private String title = "";

    private Dialog mDialog;

    public CECDatePickerModule(@Nullable ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Date.getYear counts years from 1900, so adding 1900 gives the calendar year of the instant
     * in the device's default time zone.
     */
    private int getYear(long date) {
        Date mDate = new Date(date);
        return mDate.getYear() + 1900;
    }

    @ReactMethod
    public void hide() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @ReactMethod
    public void show(Promise promise) {
        Activity currentActivity = getCurrentActivity();
        if (currentActivity == null) {
            promise.reject("E_NO_ACTIVITY", "No current activity to show the date picker");
            return;
        }

        DatePickerDialog dialog = new DatePickerDialog(currentActivity);
        dialog.setTitle(title);

        Calendar calendar = Calendar.getInstance();

        // The year range defaults to 1999 through the current year, and minDate or maxDate replace
        // the matching end when set.
        int startYear = 1999, endYear = calendar.get(Calendar.YEAR);

        // Calendar.MONTH is zero-based while the dialog takes 1 to 12, so January (0) is passed as
        // 1; the confirm handler subtracts the 1 back.
        dialog.setDate(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH)
        );

        // 最小时间设置
        if (minDate != 0) {
            startYear = getYear(minDate);
            dialog.setMinDate(minDate);
        }

        // 最大时间设置
        if (maxDate != 0) {
            endYear = getYear(maxDate);
            dialog.setMaxDate(maxDate);
        }
        dialog.setYearRange(startYear, endYear);

        // 默认选中时间
        if (value != 0) {
            calendar.setTimeInMillis(value);
            dialog.setDate(
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH)
            );
        }

        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selectedYear = dialog.getSelectedYear();
                int month = dialog.getSelectedMonth();
                int selectedDay = dialog.getSelectedDay();

                // Only year, month and day are replaced, so the resolved millis keep the time of
                // day already in calendar: the moment show ran, or the time part of value when
                // value was set.
                calendar.set(selectedYear, month - 1, selectedDay);

                promise.resolve(String.valueOf(calendar.getTimeInMillis()));
            }
        });

        dialog.setCancelListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                promise.resolve("close");
            }
        });

        mDialog = dialog.create();
        mDialog.show();
    }

    @NonNull
    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void setMaxDate(String date) {
        this.maxDate = NumberUtils.parseLong(date);
    }

    @ReactMethod
    public void setMinDate(String date) {
        this.minDate = NumberUtils.parseLong(date);
    }

    @ReactMethod
    public void setTitle(String date) {
        this.title = date;
    }

    @ReactMethod
    public void setValue(String date) {
        this.value = NumberUtils.parseLong(date);
    }
}
