/*
 * Opens the video player under Robolectric by route: open() grants the storage permissions and
 * wraps a JSON query into the protocolUri extra with RouteNavigator.buildNativeUri. The first test
 * reads back the URI handed to the VideoView shadow, then steps the center play button, the
 * play-pause button and the back button, checking the shadow's state and the center button's
 * visibility after each click. The second passes a query with no uri and expects the activity to
 * be finishing once setup returns.
 */
package com.velrovex.platform.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVideoView;

import app.apptype.AppApplication;
import app.resources.ViewIds;
import app.route.RouteNavigator;

/**
 * The video player (/platform/video/play), opened by route with its query (uri, isMute): it plays
 * the video, pauses and resumes from its buttons, and closes at once without a video.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class PlatformUikitVideoPlayTest {

    /**
     * The query is JSON text, so keys missing from it, such as uri in the second test, reach the
     * activity as absent.
     */
    private static CECVideoPlayActivity open(String query) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent intent = new Intent(app, CECVideoPlayActivity.class)
                .putExtra("protocolUri", RouteNavigator.buildNativeUri("/platform/video/play", query));
        return Robolectric.buildActivity(CECVideoPlayActivity.class, intent).setup().get();
    }

    @Test
    public void playsTheVideoAndPausesAndResumesFromItsButtons() {
        // The test reads the URI back from ShadowVideoView, which records it, and asserts the
        // exact string.
        CECVideoPlayActivity player = open("{\"uri\":\"http://127.0.0.1:9/videos/part.mp4\",\"isMute\":true}");
        VideoView video = player.findViewById(ViewIds.videoView);
        ShadowVideoView shadow = shadowOf(video);
        assertEquals("http://127.0.0.1:9/videos/part.mp4", shadow.getVideoURIString());

        View center = player.findViewById(ViewIds.centerPlayButton);
        // Pressing the center button starts playback and hides that button.
        center.performClick();
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        assertEquals(View.GONE, center.getVisibility());

        // The play-pause button pauses playback and brings the center button back, so the two
        // buttons mirror each other.
        player.findViewById(ViewIds.playPauseButton).performClick();
        assertEquals(ShadowVideoView.PAUSE, shadow.getCurrentVideoState());
        assertEquals(View.VISIBLE, center.getVisibility());

        // The back button finishes the activity.
        player.findViewById(ViewIds.backButton).performClick();
        assertTrue(player.isFinishing());
    }

    /** Without a video to play the screen closes straight away. */
    @Test
    public void noVideoClosesTheScreen() {
        // With no uri in the query the activity is already finishing when setup() returns.
        CECVideoPlayActivity player = open("{\"isMute\":false}");
        assertTrue(player.isFinishing());
    }
}
