/*
 * Robolectric tests of several media dialog fragments shown from a plain host activity. One test
 * saves an edited picture from the image sheet and checks the DCIM file, the analytics event, the
 * closed editor and the success toast. Another checks that the delete and scan-fail dialogs call
 * their listeners and close. A third shows that a scan-fail dialog recreated with its activity,
 * and so without listeners, still closes on retry. The last checks the loading popup's message and
 * its dismissal. Fragment transactions and click work are posted, so each step is followed by
 * idle().
 */
package com.daltenex.media.doodle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.daltenex.media.util.GalteVikLoadingDialog;
import com.daltenex.media.video.CassDelPictureDialog;
import com.velrovex.core.scan.widget.CECQRCodeScanFailDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.color.IdResources;
import app.core.AnalyticsEvent;
import app.resid.IdIds;
import app.resid.StringIds;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CameraMediaScanDialogsTest {

    public static class Events {
        final List<String> ids = new ArrayList<>();

        @Subscribe
        public void on(AnalyticsEvent event) {
            ids.add(event.getEventId());
        }
    }

    /**
     * JUnit creates a new instance per test, so each test gets a fresh host.
     */
    private final AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    private static void idle() {
        // Drains the main looper so pending fragment transactions commit and posted click work
        // runs before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void savingFromTheImageSheetWritesThePictureToTheAlbumAndClosesTheEditor() throws Exception {
        File edited = new File(host.getCacheDir(), "doodle.png");
        try (FileOutputStream out = new FileOutputStream(edited)) {
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The directory is created up front so the save has an existing DCIM folder to write into.
        File album = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM);
        album.mkdirs();
        Events events = new Events();
        // Registering before the click makes sure the event posted by the save is caught.
        EventBus.getDefault().register(events);
        CassPicDialogFragment sheet = CassPicDialogFragment.Companion.newInstance("file://" + edited.getAbsolutePath(), "");
        sheet.show(host.getSupportFragmentManager(), "cassDoodleDialog");
        idle();

        sheet.getDialog().findViewById(IdIds.tvSave).performClick();
        idle();

        // Matches the saved picture by its cass_ prefix and .jpg extension; exactly one must exist
        // and be non-empty.
        File[] saved = album.listFiles((dir, name) -> name.startsWith("cass_") && name.endsWith(".jpg"));
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        // Exactly one analytics event is posted for the save.
        assertEquals(List.of("imageFinish_doodle"), events.ids);
        // After the save, the sheet's fragment is gone from the manager.
        assertNull(host.getSupportFragmentManager().findFragmentByTag("cassDoodleDialog"));
        // The toast uses a custom view, so its text is read from that view's message TextView.
        TextView toastText = ShadowToast.getLatestToast().getView().findViewById(IdIds.toastMessage);
        assertEquals(host.getString(StringIds.saveSuccess), toastText.getText().toString());
        EventBus.getDefault().unregister(events);
    }

    @Test
    public void deleteAndScanFailDialogsReportTheirButtons() {
        List<String> calls = new ArrayList<>();
        CassDelPictureDialog delete = CassDelPictureDialog.Companion.newInstance();
        delete.setListener(() -> calls.add("delete"));
        delete.show(host.getSupportFragmentManager(), "delete");
        idle();
        // Confirm calls the listener and dismisses the fragment.
        delete.getDialog().findViewById(IdIds.videoTrimDelConfirm).performClick();
        idle();
        assertEquals(List.of("delete"), calls);
        assertFalse(delete.isAdded());

        CECQRCodeScanFailDialog failed = CECQRCodeScanFailDialog.newInstance();
        failed.setRetryListener(() -> calls.add("retry"));
        failed.setDismissListener(() -> calls.add("dismissed"));
        failed.show(host.getSupportFragmentManager(), "failed");
        idle();
        failed.getDialog().findViewById(IdResources.btn_retry).performClick();
        idle();
        // Retry calls the retry listener first and then the dismiss listener.
        assertEquals(List.of("delete", "retry", "dismissed"), calls);
    }

    @Test
    public void aScanFailDialogRestoredAfterRotationClosesOnRetry() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        CECQRCodeScanFailDialog failed = CECQRCodeScanFailDialog.newInstance();
        // The listener is set only on this instance. The recreated fragment is a new instance and
        // does not have it.
        failed.setRetryListener(() -> { });
        failed.show(controller.get().getSupportFragmentManager(), "failed");
        idle();
        // The system recreates the dialog without the listeners its opener had set.
        controller.recreate();
        idle();
        CECQRCodeScanFailDialog restored = (CECQRCodeScanFailDialog) controller.get().getSupportFragmentManager().findFragmentByTag("failed");
        restored.getDialog().findViewById(IdResources.btn_retry).performClick();
        idle();
        // With no listener set, retry still dismisses the dialog.
        assertFalse(restored.isAdded());
    }

    @Test
    public void loadingPopupShowsItsMessageUntilDismissed() {
        GalteVikLoadingDialog loading = GalteVikLoadingDialog.Companion.newInstance();
        // The popup is shown under the tag "dialog" with the message to display.
        loading.showWithMessage(host.getSupportFragmentManager(), "dialog", "裁剪中", true);
        idle();
        TextView message = loading.getDialog().findViewById(IdIds.title_text);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("裁剪中", message.getText().toString());

        // Dismissing the Dialog directly also removes the fragment from the manager.
        loading.getDialog().dismiss();
        idle();
        assertFalse(loading.isAdded());
    }
}
