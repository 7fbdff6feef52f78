/*
 * Checks the video player from launch to download. A local backend serves "remote-video-bytes" at
 * a file path, and a 16-byte local file is launched through a VideoStrategy that also names the
 * remote URL. The player must play the local path with volume 0, post a share analytics event on
 * the share control, and save the remote copy into DCIM when the view bound as deleteImage is
 * pressed. An event subscriber registered before each test and removed after records the posted
 * event ids; the backend is closed in the same teardown.
 */
package com.daltenex.media.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.apptype.AppApplication;
import app.core.AnalyticsEvent;
import app.galtevik.MediaManagerUtil;
import app.media3.GalteVikLauncher;
import app.media3.VideoStrategy;
import app.network.InfraWait;
import backend.Backend;

/**
 * The video player the launcher opens for a video strategy: it plays the given file, "share"
 * asks the app to share the remote copy, and "download" saves the remote copy under DCIM.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class CameraMediaScanVideoPlayTest {

    /** Receives the app-wide events the player posts. */
    public static class Events {
        /**
         * Event ids in posting order; the test compares the whole list, so any extra event posted
         * on share would fail it.
         */
        public final List<String> ids = new ArrayList<>();

        @Subscribe
        public void on(AnalyticsEvent event) {
            ids.add(event.getEventId());
        }
    }

    private final Backend backend = new Backend();
    private final Events events = new Events();

    @Before
    public void start() {
        // Registration must precede the share click, and unregistering afterwards keeps this
        // subscriber from collecting events in later tests.
        EventBus.getDefault().register(events);
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(events);
        backend.close();
    }

    @Test
    public void playsTheFileSharesAndDownloadsTheRemoteCopy() throws Exception {
        // The remote copy lives on a file host.
        backend.on("GET", "/files/video/clip.mp4", r -> "remote-video-bytes");
        // The appended path has no leading slash, so this relies on the base URL from start()
        // ending in one.
        String httpUrl = backend.start() + "files/video/clip.mp4";
        MediaManagerUtil.INSTANCE.initGalteVik();
        AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        File local = new File(caller.getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(local)) {
            // Sixteen zero bytes make the local file differ from the 18-byte remote body, so a
            // file of 18 bytes in DCIM can only have come from the download.
            out.write(new byte[16]);
        }
        GalteVikLauncher.Companion.getInstance().launch(
                new VideoStrategy(local.getAbsolutePath(), true, httpUrl, false), caller, null);
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(CassVideoPlayActivity.class.getName(), started.getComponent().getClassName());

        CassVideoPlayActivity player = Robolectric.buildActivity(CassVideoPlayActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(player.getPlayer());
        // Playback uses the local path, not the remote URL given in the same strategy.
        assertEquals(local.getAbsolutePath(), player.getPlayer().getCurrentMediaItem().playbackProperties.uri.toString());
        // The player starts muted.
        assertEquals(0f, player.getPlayer().getVolume(), 0f);
        assertEquals(View.VISIBLE, player.getBinding().shareImage.getVisibility());
        assertEquals(View.VISIBLE, player.getBinding().deleteImage.getVisibility());

        player.getBinding().shareImage.performClick();
        assertEquals(List.of("event_im_select_share_media"), events.ids);

        // The device's camera folder.
        File dcim = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        // In this player the deleteImage view starts the download of the remote copy into DCIM.
        player.getBinding().deleteImage.performClick();
        // "remote-video-bytes" is 18 bytes in UTF-8, so waiting for that length also avoids
        // reading a file that is still being written.
        InfraWait.until(() -> downloaded(dcim) != null && downloaded(dcim).length() == 18);
        File saved = downloaded(dcim);
        assertNotNull(saved);
        assertEquals("remote-video-bytes", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        // Confirms the saved bytes were fetched from the backend's file route.
        assertTrue(backend.requests.stream().anyMatch(r -> r.path.equals("/files/video/clip.mp4")));
        player.finish();
    }

    private static File downloaded(File dir) {
        // Matches any name ending in "_clip.mp4"; listFiles returns null if the directory cannot
        // be listed, which is treated like an empty folder.
        File[] files = dir.listFiles((d, name) -> name.endsWith("_clip.mp4"));
        return files == null || files.length == 0 ? null : files[0];
    }
}
