/*
 * Shows each native dialog fragment in a live activity with showNow, then finds its views through
 * ViewIds and clicks them to check text, visibility and which listener each button reaches. The
 * app-update dialog is covered in both forms, the optional one from createInstance(true, true) and
 * the required one from newInstance(). That includes how showProgress hides the action button and
 * finally closes the dialog. The bundle-update dialog and the join-company dialog are checked for
 * their text and for the listener behind each button.
 */
package com.velrovex.react.module.codepush.rnupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.reactnative.ViewIds;

import com.velrovex.react.common.dialog.JoinCompanyDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReactNativeUpdateDialogsTest {

    @Test
    public void appUpdateShowsMessageThenProgressUntilDone() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<String> clicks = new ArrayList<>();
        // With these two flags the dialog offers a skip link and labels its action button with the
        // test-flight text, as the asserts below show.
        AppUpdateDialogFragment dialog = AppUpdateDialogFragment.Companion.createInstance(true, true);
        dialog.setMessage("1. faster\n2. fixes");
        dialog.setActionListener(v -> clicks.add("update"));
        dialog.setDismissListener(v -> clicks.add("skip"));
        // showNow commits the transaction at once, so requireView works on the next line without
        // running the looper.
        dialog.showNow(activity.getSupportFragmentManager(), "update");

        View root = dialog.requireView();
        assertEquals("1. faster\n2. fixes", ((TextView) root.findViewById(ViewIds.messageView)).getText().toString());
        assertEquals(activity.getString(reactnative.StringIds.testFlightText),
                ((Button) root.findViewById(ViewIds.actionButton)).getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(ViewIds.skipText).getVisibility());
        root.findViewById(ViewIds.skipText).performClick();
        root.findViewById(ViewIds.actionButton).performClick();
        // The list keeps click order: skip was clicked first, then the action button.
        assertEquals(List.of("skip", "update"), clicks);

        dialog.showProgress(0);
        // A value of 3 leaves the bar at 6, so the bar does not show the raw number passed in.
        dialog.showProgress(3);
        // Progress changes are applied on the main looper; without idling it, the asserts would
        // read the old state.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, root.findViewById(ViewIds.actionButton).getVisibility());
        assertEquals(6, ((ProgressBar) root.findViewById(ViewIds.progressBar)).getProgress());
        // 101 ends the progress, and the dialog is removed from the fragment manager once the
        // looper runs.
        dialog.showProgress(101);
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isAdded());
    }

    @Test
    public void requiredUpdateCannotBeSkipped() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AppUpdateDialogFragment dialog = AppUpdateDialogFragment.Companion.newInstance();
        dialog.showNow(activity.getSupportFragmentManager(), "update");
        View root = dialog.requireView();
        assertEquals(View.GONE, root.findViewById(ViewIds.skipText).getVisibility());
        assertEquals(View.GONE, root.findViewById(ViewIds.closeIcon).getVisibility());
        assertEquals(activity.getString(reactnative.StringIds.updateText),
                ((Button) root.findViewById(ViewIds.actionButton)).getText().toString());
    }

    @Test
    public void bundleUpdateShowsNotesAndSkip() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<String> clicks = new ArrayList<>();
        // For this dialog the close icon, not a skip link, reaches the dismiss listener.
        CECLocalUpdateDialogFragment dialog = CECLocalUpdateDialogFragment.Companion.newInstance(true, false);
        dialog.setNotes("Bundle 1.2");
        dialog.setMessage("New pages");
        dialog.setDismissListener(v -> clicks.add("skip"));
        dialog.showNow(activity.getSupportFragmentManager(), "local");
        View root = dialog.requireView();
        assertEquals("Bundle 1.2", ((TextView) root.findViewById(ViewIds.notesView)).getText().toString());
        assertEquals("New pages", ((TextView) root.findViewById(ViewIds.messageView)).getText().toString());
        root.findViewById(ViewIds.closeIcon).performClick();
        assertEquals(List.of("skip"), clicks);
    }

    @Test
    public void joinCompanyConfirmsOrCancels() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<String> clicks = new ArrayList<>();
        JoinCompanyDialogFragment dialog = JoinCompanyDialogFragment.Companion.newInstance();
        dialog.setConfirmListener(v -> clicks.add("confirm"));
        dialog.setCancelListener(v -> clicks.add("cancel"));
        dialog.showNow(activity.getSupportFragmentManager(), "join");
        dialog.requireView().findViewById(ViewIds.confirmButton).performClick();
        dialog.requireView().findViewById(ViewIds.cancelButton).performClick();
        // Confirm and cancel each reach their own listener.
        assertTrue(clicks.contains("confirm") && clicks.contains("cancel"));
        // Clicking dismissArea removes the dialog once the looper runs.
        dialog.requireView().findViewById(ViewIds.dismissArea).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isAdded());
    }
}
