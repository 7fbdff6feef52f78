/*
 * Checks that the ECVideo module's play call starts the native video player with the given URL as
 * its uri extra. App bootstrap runs first, and the context is resumed with the activity before the
 * module is created, so the player is started from that activity.
 */
package com.velrovex.react.ec.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import app.bootstrap.AppBootstrap;

import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import app.network.InfraWait;

@RunWith(RobolectricTestRunner.class)
public class ReactNativeVideoModuleTest {

    @Test
    public void playOpensTheNativePlayerRoute() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AppBootstrap.initialize(activity.getApplication(), false);
        ReactApplicationContext context = new ReactApplicationContext(activity.getApplication());
        context.onHostResume(activity);
        VideoModule module = new VideoModule(context);
        assertEquals("ECVideo", module.getName());

        module.play("http://127.0.0.1/v/clip.mp4");
        // The player may start after play returns, so the start is polled for on this activity.
        InfraWait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), started.getComponent().getClassName());
        // The URL is passed through unchanged under the uri extra.
        assertEquals("http://127.0.0.1/v/clip.mp4", started.getStringExtra("uri"));
    }
}
