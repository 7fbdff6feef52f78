/*
 * Checks the RCTVideo view manager with a real ExoPlayer inside a PlayerView attached to an
 * activity. The src prop's uri becomes the player's current media item and starts loading, and the
 * paused prop flips playWhenReady. A src with no uri leaves the loaded item in place. The view is
 * dropped at the end, as the UI manager does when JS unmounts it.
 */
package com.velrovex.react.module.video.exoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.apptype.AppApplication;
import app.video.DefaultVideoConfig;

/** The RCTVideo view JS plays videos in: src loads the video, paused stops and resumes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class ReactNativeExoplayerViewManagerTest {

    @Test
    public void srcLoadsTheVideoAndPausedControlsPlayback() {
        AppCompatActivity page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(page.getApplication());
        // As the ExoplayerPackage builds it for the host.
        ReactExoplayerViewManager manager = new ReactExoplayerViewManager(new DefaultVideoConfig(context));
        assertEquals("RCTVideo", manager.getName());
        PlayerView view = manager.createViewInstance(new ThemedReactContext(context, page));
        page.setContentView(view);
        // The player is read only once, and that same instance is checked after every prop, so the
        // manager must keep using it rather than build a new one.
        Player player = view.getPlayer();

        manager.setSrc(view, JavaOnlyMap.of("uri", "http://127.0.0.1/videos/repair.mp4"));
        assertEquals(Uri.parse("http://127.0.0.1/videos/repair.mp4"), player.getCurrentMediaItem().playbackProperties.uri);
        // Buffering shows the item was prepared and not just set, since an unprepared ExoPlayer
        // stays idle.
        assertEquals(Player.STATE_BUFFERING, player.getPlaybackState());

        // paused false maps to playWhenReady true, and paused true maps back to false.
        manager.setPaused(view, false);
        assertTrue(player.getPlayWhenReady());
        manager.setPaused(view, true);
        assertFalse(player.getPlayWhenReady());

        // A src without uri keeps the current video.
        manager.setSrc(view, JavaOnlyMap.of("type", "mp4"));
        assertEquals(Uri.parse("http://127.0.0.1/videos/repair.mp4"), player.getCurrentMediaItem().playbackProperties.uri);
        manager.onDropViewInstance(view);
    }
}
