/*
 * Exposes a date-range picker to JavaScript as ECOneDatePicker. showDatePicker seeds a
 * DateRangePickerDialog with start and end epoch-millisecond strings and the stored title. The
 * dialog's select listener then settles the promise with a map of both ends, or with "close" on
 * cancel. The listener dismisses mDialog itself before resolving, and hide dismisses the latest
 * dialog from outside.
 */
package com.velrovex.react.module.date;

import android.app.Activity;
import android.app.Dialog;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velrovex.platform.uikit.datePicker.widget.DateRangePickerView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

import app.log.Logger;

import picker.DateRangePickerDialog;

public class CECDateRangePickerModule extends ReactContextBaseJavaModule {

    private static final String MODULE_NAME = "ECOneDatePicker";

    private long maxDate = 0;
    private long minDate = 0;
    private long value = 0;
    private String title = "";

    private Dialog mDialog;

    public CECDateRangePickerModule(@Nullable ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void hide() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @ReactMethod
    public void showDatePicker(String startDateStr, String endDateStr, Promise promise) {
        Activity currentActivity = getCurrentActivity();
        if (currentActivity == null) {
            promise.reject("E_ACTIVITY_DOES_NOT_EXIST", "Activity doesn't exist");
            return;
        }
        // Both stay 0 when parsing fails, and a null string fails the same way. The parse stops at
        // the first failure, so a bad start also leaves end at 0 even if endDateStr is valid,
        // while a bad end keeps the parsed start.
        long startDate = 0, endDate = 0;
        try {
            startDate = Long.parseLong(startDateStr);
            endDate = Long.parseLong(endDateStr);
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }

        DateRangePickerDialog dialog = new DateRangePickerDialog(currentActivity);
        dialog.setTitle(title);
        dialog.setRange(startDate, endDate);
        dialog.setSelectListener(new DateRangePickerView.DateRangeSelectListener() {
            @Override
            public void onRangeSelected(long start, long end) {
                // mDialog is read when the callback runs, not when it was registered; it is
                // assigned just below, before the dialog is shown.
                mDialog.dismiss();
                WritableMap map = Arguments.createMap();
                // Both ends go back as decimal strings of their long values, the same string form
                // the method takes in.
                map.putString("startDate", String.valueOf(start));
                map.putString("endDate", String.valueOf(end));
                promise.resolve(map);
            }

            @Override
            public void onCancel() {
                mDialog.dismiss();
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
    public void setTitle(String date) {
        this.title = date;
    }

}
