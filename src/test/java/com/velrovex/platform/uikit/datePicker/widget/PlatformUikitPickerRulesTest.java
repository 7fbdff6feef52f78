package com.velrovex.platform.uikit.datePicker.widget;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.widget.EditText;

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
