/*
 * Checks the video-record path end to end: the launcher is asked to record, and the test follows
 * the intent it starts into the recording screen. It then checks that the screen holds the
 * strategy's time limit and that a single tap finishes it with RESULT_OK. Last, it checks that the
 * result reached the caller's callback as one video item backed by an .mp4 file.
 */
package com.daltenex.media.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
import app.media3.RecordStrategy;

/**
 * The recording screen the launcher opens for a record strategy (no camera device here: a
 * recording is an empty video file): it takes the strategy's limit, and the recording reaches the
 * caller's callback as a video.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class CameraMediaScanVideoRecordTest {

    @Test
    public void aRecordingReachesTheCallerAsAVideo() {
        // Runs before the launcher's getInstance is used, so the launch below finds the media
        // setup already done.
        MediaManagerUtil.INSTANCE.initGalteVik();
        AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<GalteVikInfo> picked = new ArrayList<>();
        // The callback adds each delivered list to picked. The 15 given to RecordStrategy is the
        // limit that getMaxSeconds later reports.
        GalteVikLauncher.Companion.getInstance().launch(new RecordStrategy(15), caller, picked::addAll);
        // launch answers by starting an activity from the caller rather than returning a value;
        // this call takes that recorded intent off the queue.
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(CassVideoRecordActivity.class.getName(), started.getComponent().getClassName());

        // Building the screen from the started intent is what lets the launcher's extras, such as
        // the 15-second limit, reach it.
        CassVideoRecordActivity record = Robolectric.buildActivity(CassVideoRecordActivity.class, started).setup().get();
        assertEquals(15, record.getMaxSeconds());
        record.findViewById(R.id.record_button).performClick();

        assertTrue(record.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(record).getResultCode());
        assertEquals(1, picked.size());
        assertTrue(picked.get(0).isVideo());
        // The item's uri is a file URI string, so its path names the recorded file on disk.
        File video = new File(Uri.parse(picked.get(0).getUri()).getPath());
        assertTrue(video.exists() && video.getName().endsWith(".mp4"));
    }
}
