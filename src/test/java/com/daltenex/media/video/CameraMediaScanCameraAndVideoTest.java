/*
 * Checks both callback kinds of the capture screen. A JPEG strategy launched with a list callback
 * is opened and its photo button pressed: the screen finishes at once and hands one non-video item
 * whose file has the ".jpeg" extension and the display's width. The same strategy is launched
 * again with a path callback, and the video button must hand over one path to an existing ".mp4"
 * file. Each launch only starts an intent on the caller, so the test builds every capture screen
 * from the caller's next started intent.
 */
package com.daltenex.media.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import com.zalrivik.price.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.apptype.AppApplication;
import app.galtevik.MediaManagerUtil;
import app.media3.GalteVikInfo;
import app.media3.GalteVikLauncher;
import app.media3.StringCallback;
import app.media3.VideoAndCameraStrategy;

/**
 * The photo-and-video capture the launcher opens (no camera device here: a photo is a blank frame):
 * a photo in the strategy's format reaches the caller's list callback; with the path callback
 * (the hand-written OCR entry) a recording's path reaches it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class CameraMediaScanCameraAndVideoTest {

    @Test
    public void aPhotoReachesTheListCallbackAndARecordingThePathCallback() {
        MediaManagerUtil.INSTANCE.initGalteVik();
        GalteVikLauncher launcher = GalteVikLauncher.Companion.getInstance();
        AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // As the image upload view builds it: up to 3 pictures, editable, saved as JPEG.
        VideoAndCameraStrategy strategy = new VideoAndCameraStrategy("", 3, 0.0, true, false, 0);
        // The chosen format decides the file extension, checked below as ".jpeg".
        strategy.setCompressFormat(Bitmap.CompressFormat.JPEG);
        List<GalteVikInfo> picked = new ArrayList<>();
        // The list callback is called from the capture screen once a photo is taken, so `picked`
        // stays empty until the button click below.
        launcher.launchCameraAndVideo(strategy, caller, picked::addAll);
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(CassCameraAndVideoActivity.class.getName(), started.getComponent().getClassName());

        CassCameraAndVideoActivity capture = Robolectric.buildActivity(CassCameraAndVideoActivity.class, started).setup().get();
        // The photo button completes synchronously here: the screen is already finishing and the
        // callback has run by the next line.
        capture.findViewById(R.id.capture_photo).performClick();
        assertTrue(capture.isFinishing());
        assertEquals(1, picked.size());
        assertFalse(picked.get(0).isVideo());
        // The URI is parsed back to a file path so the image on disk can be inspected.
        File photo = new File(Uri.parse(picked.get(0).getUri()).getPath());
        // A frame of the screen's size, in the strategy's format.
        assertTrue(photo.getName().endsWith(".jpeg"));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photo.getPath(), bounds);
        // Only the width is compared; it must equal the display width, since the frame is taken at
        // the screen's size.
        assertEquals(capture.getResources().getDisplayMetrics().widthPixels, bounds.outWidth);

        List<String> paths = new ArrayList<>();
        // A second launch with the same strategy but a path callback; it starts a fresh capture
        // screen read from the caller again.
        launcher.launchCameraAndVideoWithCallback(strategy, caller, new StringCallback() {
            @Override
            public void onString(String path) {
                paths.add(path);
            }
        });
        started = shadowOf(caller).getNextStartedActivity();
        capture = Robolectric.buildActivity(CassCameraAndVideoActivity.class, started).setup().get();
        // The video button hands one path straight to the path callback; Uri.parse(...).getPath()
        // works whether a plain path or a file URI comes back.
        capture.findViewById(R.id.capture_video).performClick();
        assertEquals(1, paths.size());
        assertTrue(paths.get(0).endsWith(".mp4"));
        assertTrue(new File(Uri.parse(paths.get(0)).getPath()).exists());
    }
}
