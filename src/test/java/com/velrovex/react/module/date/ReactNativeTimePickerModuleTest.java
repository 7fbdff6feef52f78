/*
 * Runs CECTimePickerModule against a context first without and then with a current activity, and
 * answers its dialog through the confirm and cancel buttons found by ViewIds. Start and end arrive
 * as "HH:mm" strings. The promise resolves with a JSON string holding start and end objects, or
 * with "close".
 */
package com.velrovex.react.module.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import androidx.appcompat.app.AppCompatActivity;

import app.resources.ViewIds;

import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReactNativeTimePickerModuleTest {

    /**
     * Collects resolve values and the word "rejected" in call order.
     */
    private final List<Object> resolved = new ArrayList<>();

    private PromiseImpl promise() {
        return new PromiseImpl(args -> resolved.add(args[0]), args -> resolved.add("rejected"));
    }

    @Test
    public void pickedRangeAndCancelReachTheCaller() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(activity.getApplication());
        CECTimePickerModule module = new CECTimePickerModule(context);
        assertEquals("ECTimePicker", module.getName());

        // Without a current activity nothing is shown, and the caller's promise is rejected.
        module.show("08:30", "18:00", promise());
        assertEquals(null, ShadowDialog.getLatestDialog());
        // remove(0) empties the list again, so the later indexes start from 0.
        assertEquals("rejected", resolved.remove(0));

        context.onHostResume(activity);
        module.show("08:30", "18:00", promise());
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Confirming without touching the wheels returns the given times: "08:30" becomes start
        // hour 8, minute 30, and "18:00" becomes end hour 18.
        dialog.findViewById(ViewIds.confirmButton).performClick();
        ShadowLooper.idleMainLooper();
        JSONObject picked = new JSONObject((String) resolved.get(0));
        assertEquals(8, picked.getJSONObject("start").getInt("hour"));
        assertEquals(30, picked.getJSONObject("start").getInt("minute"));
        assertEquals(18, picked.getJSONObject("end").getInt("hour"));
        assertFalse(dialog.isShowing());

        // With null start and end a dialog still opens, so its cancel button can be clicked.
        module.show(null, null, promise());
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(ViewIds.cancelButton).performClick();
        // Cancel resolves with "close"; index 1 follows the confirm answer at index 0.
        assertEquals("close", resolved.get(1));

        module.show("09:00", "10:00", promise());
        // hide closes the showing dialog without any button being clicked.
        module.hide();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
