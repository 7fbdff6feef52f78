/*
 * Drives the video player page directly. It loads its uri extra into the VideoView, handles media
 * errors by code, and closes on its back button. With the extra absent or empty, it finishes
 * during setup.
 */
package com.velrovex.react.ec.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.ImageButton;
import android.widget.VideoView;

import app.reactnative.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReactNativeVideoPlayTest {

    /**
     * Builds and resumes the page. A null uri leaves the extra out entirely, which is a different
     * case from an empty string.
     */
    private static VideoPlayActivity open(String uri) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class);
        if (uri != null) {
            intent.putExtra("uri", uri);
        }
        return Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
    }

    @Test
    public void playsTheGivenVideoAndBackCloses() {
        VideoPlayActivity activity = open("http://127.0.0.1/v/clip.mp4");
        VideoView videoView = activity.findViewById(ViewIds.videoView);
        assertEquals("http://127.0.0.1/v/clip.mp4", shadowOf(videoView).getVideoURIString());
        assertFalse(activity.isFinishing());

        // An I/O error is handled with a retry hint; others go to VideoView's own handling.
        assertTrue(activity.onError(null, MediaPlayer.MEDIA_ERROR_IO, 0));
        assertEquals("请重新播放视频", ShadowToast.getTextOfLatestToast());
        // false for the unknown error leaves VideoView's default error handling in charge.
        assertFalse(activity.onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));

        ((ImageButton) activity.findViewById(ViewIds.backButton)).performClick();
        // A click on the back button finishes the page.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noUriClosesAtOnce() {
        // Both a missing extra and an empty string make the page finish at once.
        assertTrue(open(null).isFinishing());
        assertTrue(open("").isFinishing());
    }
}
