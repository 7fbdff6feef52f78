package com.velrovex.platform.uikit.datePicker.widget;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.widget.EditText;

import java.util.Calendar;

import androidx.appcompat.app.AppCompatActivity;

import com.velrovex.platform.uikit.keyboard.CECVINKeyboardView;

import app.resources.LayoutRes;
import app.resources.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlatformUikitPickerRulesTest {

    @Test
    public void theDayWheelFollowsTheMonthLengthIncludingLeapYears() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DatePickerView picker = (DatePickerView) LayoutInflater.from(activity)
                .inflate(LayoutRes.activityDatePicker, null).findViewById(ViewIds.datePicker);
        picker.setYearRange(2020, 2025);
        picker.setDate(2024, 2, 29);
        picker.refresh();
        assertEquals(29, picker.dayWheel.values.size());
        assertEquals(29, picker.getDay());

        picker.setDate(2023, 2, 1);
        picker.refresh();
        assertEquals(28, picker.dayWheel.values.size());
        picker.setDate(2023, 4, 1);
        picker.refresh();
        assertEquals(30, picker.dayWheel.values.size());
    }

    @Test
    public void aNonLeapYearPickedAfterALeapYearHasNoFebruary29() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DatePickerView picker = (DatePickerView) LayoutInflater.from(activity)
                .inflate(LayoutRes.activityDatePicker, null).findViewById(ViewIds.datePicker);
        Calendar minDate = Calendar.getInstance();
        minDate.set(2023, Calendar.FEBRUARY, 5, 0, 0, 0);
        picker.setYearRange(2023, 2024);
        picker.setDateRange(minDate.getTimeInMillis(), 0);
        picker.setDate(2024, 2, 10);
        picker.refresh();

        // The user turns the year wheel to 2023 and lets go.
        picker.yearWheel.setSelectPosition(0);
        picker.yearWheel.selectListener.onValue(0);
        assertEquals(2023, picker.getYear());
        assertEquals(2, picker.getMonth());
        assertEquals(Integer.valueOf(28), picker.dayWheel.values.get(picker.dayWheel.values.size() - 1));
    }

    @Test
    public void theVinKeyboardTypesAtTheCaretAndRefusesIOQUnlessAllowed() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        EditText vin = new EditText(activity);
        CECVINKeyboardView keyboard = new CECVINKeyboardView(activity, null);
        keyboard.bindEditText(activity, vin);

        for (char key : "LGBI7O".toCharArray()) {
            keyboard.keyListener.onKey(key, null);
        }
        assertEquals("LGB7", vin.getText().toString());
        keyboard.keyListener.onKey(127, null);
        assertEquals("LGB", vin.getText().toString());

        keyboard.bindEditTextAllowingIoq(activity, vin, true);
        keyboard.keyListener.onKey('Q', null);
        assertEquals("LGBQ", vin.getText().toString());
    }
}
