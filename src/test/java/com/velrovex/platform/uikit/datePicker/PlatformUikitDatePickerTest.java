package com.velrovex.platform.uikit.datePicker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.apptype.AppApplication;
import app.resources.ViewIds;

/** The date picker screen: opened on a given date, "select" hands [year, month, day] back; close hands nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class PlatformUikitDatePickerTest {

    private static DatePickerActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DatePickerActivity.class)
                .putExtra("title", "出厂日期")
                .putExtra("initial", new int[] {2000, 2030, 2024, 2, 29});
        return Robolectric.buildActivity(DatePickerActivity.class, intent).setup().get();
    }

    @Test
    public void selectReturnsTheShownDateAndCloseReturnsNothing() {
        DatePickerActivity picker = open();
        assertEquals("出厂日期", ((TextView) picker.findViewById(ViewIds.titleView)).getText().toString());
        assertEquals(2024, picker.datePickerView.getYear());
        assertEquals(2, picker.datePickerView.getMonth());
        assertEquals(29, picker.datePickerView.getDay());

        picker.findViewById(ViewIds.selectButton).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertArrayEquals(new int[] {2024, 2, 29}, shadowOf(picker).getResultIntent().getIntArrayExtra("date"));
        assertTrue(picker.isFinishing());

        DatePickerActivity closed = open();
        closed.findViewById(ViewIds.closeButton).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(closed).getResultCode());
        assertTrue(closed.isFinishing());
    }
}
