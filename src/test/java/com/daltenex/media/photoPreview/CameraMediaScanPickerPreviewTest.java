package com.daltenex.media.photoPreview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.daltenex.media.doodle.CassDoodleActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import app.apptype.AppApplication;
import app.galtevik.MediaManagerUtil;
import app.media.CecItem;
import app.media3.GalteVikInfo;
import app.media3.GalteVikLauncher;
import app.media3.CassAlbumStrategy;

/**
 * The album's preview of the chosen pictures: paging shows "n/total", the pen opens the doodle
 * screen for the shown picture and its edited copy replaces it, and "done" hands the chosen files
 * to the caller's callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class CameraMediaScanPickerPreviewTest {

    @Test
    public void anEditedPictureReplacesTheChosenOneAndDoneHandsThemOver() throws Exception {
        MediaManagerUtil.INSTANCE.initGalteVik();
        ArrayList<CecItem> chosen = new ArrayList<>();
        for (String name : new String[] {"front", "rear"}) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            CecItem item = new CecItem();
            item.setPath(file.getAbsolutePath());
            // Size is taken from the real file length so each item describes the file on disk.
            item.setSize(file.length());
            chosen.add(item);
        }
        // The caller's callback, as the album was launched with it.
        List<GalteVikInfo> handed = new ArrayList<>();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The launcher singleton keeps this callback; it is filled only when done is pressed in
        // the preview, so this launch must come before the preview is built.
        GalteVikLauncher.Companion.getInstance().launch(new CassAlbumStrategy(), caller, handed::addAll);
        // As the album's "preview" button opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CassPickerPreviewActivity.class)
                .putExtra("image_index", 0)
                .putExtra("image_list", chosen);
        CassPickerPreviewActivity preview = Robolectric.buildActivity(CassPickerPreviewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The title is the one-based page over the list size: index 0 of 2 shows "1/2".
        assertEquals("1/2", preview.getBinding().titleView.getText().toString());

        // Changing the page posts work; idling the looper lets the title update to "2/2" before it
        // is read.
        preview.getBinding().pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2/2", preview.getBinding().titleView.getText().toString());
        assertEquals(View.VISIBLE, preview.getBinding().imageView.getVisibility());

        // The pen starts the doodle screen for a result; its intent carries the shown item and
        // that item's index, 1.
        preview.getBinding().imageView.performClick();
        ShadowActivity.IntentForResult doodle = shadowOf(preview).getNextStartedActivityForResult();
        assertEquals(CassDoodleActivity.class.getName(), doodle.intent.getComponent().getClassName());
        assertEquals(1, doodle.intent.getIntExtra("position", -1));
        CecItem edited = (CecItem) doodle.intent.getSerializableExtra("data");
        // Changes the path on the item taken from the doodle intent and delivers it back with
        // RESULT_OK and position 1, the shape the doodle screen returns; the preview uses the
        // position to choose which chosen item to replace.
        edited.setPath("/sdcard/imagePicker/rear_edited.png");
        shadowOf(preview).receiveResult(doodle.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", edited).putExtra("position", 1));

        preview.getBinding().doneText.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        assertEquals(2, handed.size());
        assertEquals("file://" + chosen.get(0).getPath(), handed.get(0).getUri());
        assertEquals("file:///sdcard/imagePicker/rear_edited.png", handed.get(1).getUri());
    }
}
