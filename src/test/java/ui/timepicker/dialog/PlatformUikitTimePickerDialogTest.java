/*
 * Checks TimePickerDialog's buttons and preset times. open builds a picker on a fresh activity,
 * sets its start and end times, and wires both listeners to append to calls. The test shows a
 * dialog and checks that the preset times read back with a zero third element. It then checks that
 * confirm and cancel each call their own listener and dismiss their dialog.
 */
package ui.timepicker.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import app.resources.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlatformUikitTimePickerDialogTest {

    /**
     * Both pickers in the test append to this one list, so the second assertion expects both calls
     * in order.
     */
    private final List<String> calls = new ArrayList<>();

    private TimePickerDialog open(int[] start, int[] end) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TimePickerDialog picker = new TimePickerDialog(activity);
        picker.setStartTime(start);
        picker.setEndTime(end);
        picker.setConfirmListener(v -> calls.add("confirm"));
        picker.setCancelListener(v -> calls.add("cancel"));
        return picker;
    }

    @Test
    public void confirmHandsOverTheRangeAndCancelReportsCancel() {
        TimePickerDialog picker = open(new int[]{8, 30}, new int[]{17, 45});
        Dialog dialog = picker.create();
        dialog.show();
        // Idling runs the work queued by show() before the selections are read.
        shadowOf(Looper.getMainLooper()).idle();
        // A start of {8, 30} reads back as {8, 30, 0}, with a third element of zero added.
        assertArrayEquals(new int[]{8, 30, 0}, picker.getSelectedStartTime());
        assertArrayEquals(new int[]{17, 45, 0}, picker.getSelectedEndTime());

        dialog.findViewById(ViewIds.confirmButton).performClick();
        assertEquals(List.of("confirm"), calls);
        assertFalse(dialog.isShowing());

        // A second picker on a second activity, so cancel is tried on a dialog that has not
        // already been dismissed.
        Dialog again = open(new int[]{8, 30}, new int[]{17, 45}).create();
        again.show();
        shadowOf(Looper.getMainLooper()).idle();
        again.findViewById(ViewIds.cancelButton).performClick();
        assertEquals(List.of("confirm", "cancel"), calls);
        assertFalse(again.isShowing());
    }
}
