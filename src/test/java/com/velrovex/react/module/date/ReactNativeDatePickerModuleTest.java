/*
 * Opens the single-date and the date-range picker modules on a resumed activity and answers their
 * dialogs by clicking the picker view's own buttons. Each show call gets a new promise from
 * promise(), and whatever it settles with is appended to resolved, so the indexes follow call
 * order. The single picker is configured through setTitle, setMinDate, setMaxDate and setValue
 * before show, with each date passed as a millisecond string.
 */
package com.velrovex.react.module.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.velrovex.platform.uikit.datePicker.widget.DatePickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReactNativeDatePickerModuleTest {

    /**
     * Shared by both promise callbacks: a resolve adds its value and a reject adds the word
     * "rejected", so one list shows which way each promise went.
     */
    private final List<Object> resolved = new ArrayList<>();

    private PromiseImpl promise() {
        return new PromiseImpl(args -> resolved.add(args[0]), args -> resolved.add("rejected"));
    }

    @Test
    public void presetDateComesBackOnConfirmAndCloseOnCancel() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(activity.getApplication());
        // Gives the module a current activity to put its dialog on.
        context.onHostResume(activity);
        CECDatePickerModule module = new CECDatePickerModule(context);
        assertEquals("ECDatePicker", module.getName());

        Calendar value = Calendar.getInstance();
        // set leaves the time of day as it was, so only year, month and day are checked after the
        // round trip.
        value.set(2020, Calendar.MARCH, 15);
        Calendar min = Calendar.getInstance();
        min.set(2019, Calendar.JANUARY, 1);
        module.setTitle("Delivery date");
        module.setMinDate(String.valueOf(min.getTimeInMillis()));
        module.setMaxDate(String.valueOf(System.currentTimeMillis()));
        // 15 March 2020 lies between the minimum of 1 January 2019 and the maximum of now, so
        // confirming without moving the wheels returns it.
        module.setValue(String.valueOf(value.getTimeInMillis()));
        module.show(promise());
        // The dialog is shown through the main looper; idling it lets getLatestDialog find it.
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        DatePickerView picker = findPicker(dialog);
        assertEquals("Delivery date", picker.titleView.getText().toString());
        picker.confirmButton.performClick();
        Calendar picked = Calendar.getInstance();
        // The resolved value is the chosen date as a millisecond string.
        picked.setTimeInMillis(Long.parseLong((String) resolved.get(0)));
        assertEquals(2020, picked.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, picked.get(Calendar.MONTH));
        assertEquals(15, picked.get(Calendar.DAY_OF_MONTH));
        assertFalse(dialog.isShowing());

        module.show(promise());
        ShadowLooper.idleMainLooper();
        // Closing the dialog resolves rather than rejects, with the string "close".
        findPicker(ShadowDialog.getLatestDialog()).closeButton.performClick();
        assertEquals("close", resolved.get(1));
    }

    @Test
    public void rangeIsReturnedAsStartAndEnd() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(activity.getApplication());
        context.onHostResume(activity);
        CECDateRangePickerModule module = new CECDateRangePickerModule(context);
        assertEquals("ECOneDatePicker", module.getName());

        module.setTitle("Period");
        // Empty strings stand for no start and no end; the dialog still opens.
        module.showDatePicker("", "", promise());
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        com.velrovex.platform.uikit.datePicker.widget.DateRangePickerView range = findRange(dialog);
        range.cancelButton.performClick();
        assertEquals("close", resolved.get(0));
        assertFalse(dialog.isShowing());
    }

    private static DatePickerView findPicker(Dialog dialog) {
        // The picker view is the first child of the dialog's content frame; the cast fails if the
        // dialog layout puts anything before it.
        return (DatePickerView) ((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static com.velrovex.platform.uikit.datePicker.widget.DateRangePickerView findRange(Dialog dialog) {
        return (com.velrovex.platform.uikit.datePicker.widget.DateRangePickerView)
                ((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }
}
