/*
 * Full-screen host for DatePickerView: onCreate hides the action bar, finds the view, applies the
 * caller's "initial" int array and "title" extras, then wires the view's buttons. Select writes
 * [year, month, day] into the launching intent's "date" extra and finishes with RESULT_OK; close
 * just finishes, leaving the default canceled result.
 */
package com.velrovex.platform.uikit.datePicker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.callback6.TripleIntCallback;
import app.resources.LayoutRes;
import app.resources.ViewIds;

import com.velrovex.base.ui.CECBaseActivity;
import com.velrovex.platform.uikit.datePicker.widget.DatePickerView;

public class DatePickerActivity extends CECBaseActivity {
    public DatePickerView datePickerView;
    public TripleIntCallback dateChangeListener = new TripleIntCallback() {
        @Override
        public void onValues(int year, int month, int day) {
            DatePickerActivity.onDateChanged(year, month, day);
        }
    };

    private void onCloseClick(View view) {
        finish();
    }

    private void onSelectClick(View view) {
        Intent intent = getIntent();
        // Month is the wheel's 1-based value. Reusing getIntent() means any extras the caller sent
        // come back alongside "date".
        intent.putExtra("date", new int[]{this.datePickerView.getYear(), this.datePickerView.getMonth(), this.datePickerView.getDay()});
        // The caller reads the "date" extra as [year, month, day].
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(LayoutRes.activityDatePicker);
        this.datePickerView = findViewById(ViewIds.datePicker);
        readInitialExtras();
        bindListeners();
    }

    public final void readInitialExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            int[] intArrayExtra = intent.getIntArrayExtra("initial");
            // Expected layout is [minYear, maxYear, year, month, day] with a 1-based month; any
            // other length leaves the view on its defaults and skips the title. refresh is needed
            // because onFinishInflate already built the wheels before these setters ran.
            if (intArrayExtra != null && intArrayExtra.length == 5) {
                this.datePickerView.setTitle(intent.getStringExtra("title"));
                this.datePickerView.setYearRange(intArrayExtra[0], intArrayExtra[1]);
                this.datePickerView.setDate(intArrayExtra[2], intArrayExtra[3], intArrayExtra[4]);
                this.datePickerView.refresh();
            }
        }
    }

    public final void bindListeners() {
        this.datePickerView.setOnCloseClickListener(view -> onCloseClick(view));
        this.datePickerView.setOnSelectClickListener(view -> onSelectClick(view));
        this.datePickerView.setOnDateChangeListener(this.dateChangeListener);
    }

    public static void onDateChanged(int year, int month, int day) {
    }
}
