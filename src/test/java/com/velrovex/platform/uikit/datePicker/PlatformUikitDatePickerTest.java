package com.velrovex.platform.uikit.datePicker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.velrovex.platform.uikit.datePicker.widget.DatePickerView;

import app.resources.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlatformUikitDatePickerTest {

    private static DatePickerActivity open(int[] initial) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DatePickerActivity.class);
        intent.putExtra("title", "选择日期");
        intent.putExtra("initial", initial);
        return Robolectric.buildActivity(DatePickerActivity.class, intent).setup().get();
    }

    @Test
    public void selectReturnsTheShownDateAndCloseReturnsNothing() {
        DatePickerActivity activity = open(new int[]{2018, 2025, 2024, 2, 29});
        DatePickerView picker = activity.findViewById(ViewIds.datePicker);
        assertEquals("选择日期", picker.titleView.getText().toString());
        assertEquals(29, picker.dayWheel.getSelectValue());

        activity.findViewById(ViewIds.selectButton).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertArrayEquals(new int[]{2024, 2, 29}, shadowOf(activity).getResultIntent().getIntArrayExtra("date"));

        DatePickerActivity closed = open(new int[]{2018, 2025, 2023, 6, 1});
        closed.findViewById(ViewIds.closeButton).performClick();
        assertTrue(closed.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(closed).getResultCode());
    }
}
