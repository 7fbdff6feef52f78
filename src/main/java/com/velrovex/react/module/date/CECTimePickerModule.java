/*
 * Exposes a start/end time picker to JavaScript as ECTimePicker. show applies optional start and
 * end bounds, given as hour:minute strings, to a TimePickerDialog. It then settles the promise
 * with the two chosen times packed into nested RequestParams and turned into a string, or with
 * "close" on cancel. hide dismisses the dialog from the latest show.
 */
package com.velrovex.react.module.date;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velrovex.base.util.StringUtils3;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import app.log.Logger;

import ui.timepicker.dialog.TimePickerDialog;

import params.RequestParams;

import listener.ViewClickListener;

public class CECTimePickerModule extends ReactContextBaseJavaModule {
    private static final String MODULE_NAME = "ECTimePicker";

    private Dialog mDialog;

    public CECTimePickerModule(@Nullable ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
     public void hide() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @ReactMethod
    public void show(String startTimeStr, String endTimeStr, Promise promise) {
        Activity currentActivity = getCurrentActivity();
        if (currentActivity == null) {
            promise.reject("E_NO_ACTIVITY", "No current activity to show the time picker");
            return;
        }

        TimePickerDialog dialog = new TimePickerDialog(currentActivity);

        try {
            if (StringUtils3.isNotEmpty(startTimeStr)) {
                // Only the first two pieces after splitting on ':' are read, so "09:30" becomes
                // {9, 30}. A string with no colon or with a non-number piece throws, and the catch
                // below logs it.
                String[] startTimeArray = startTimeStr.split(":");
                dialog.setStartTime(new int[]{Integer.parseInt(startTimeArray[0]), Integer.parseInt(startTimeArray[1])});
            }
            // This shares the try with the start bound, so a failure while parsing the start skips
            // setting the end as well.
            if (StringUtils3.isNotEmpty(endTimeStr)) {
                String[] endTimeArray = endTimeStr.split(":");
                dialog.setEndTime(new int[]{Integer.parseInt(endTimeArray[0]), Integer.parseInt(endTimeArray[1])});
            }
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }


        dialog.setConfirmListener(view -> {
            int[] startTime = dialog.getSelectedStartTime();
            int[] endTime = dialog.getSelectedEndTime();
            RequestParams start = new RequestParams();
            // Index 0 of each selected array is read as the hour and index 1 as the minute, the
            // same layout the bounds were passed in.
            start.put("hour", startTime[0]);
            start.put("minute", startTime[1]);
            RequestParams end = new RequestParams();
            end.put("hour", endTime[0]);
            end.put("minute", endTime[1]);

            RequestParams params = new RequestParams();
            params.put("start", start);
            params.put("end", end);

            // The result has keys start and end, each holding hour and minute; its text form is
            // whatever RequestParams.toString produces.
            promise.resolve(params.toString());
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
}
