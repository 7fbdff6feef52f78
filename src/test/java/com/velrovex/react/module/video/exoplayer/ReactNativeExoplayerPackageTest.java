package com.velrovex.react.module.video.exoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import app.react.video.ExoplayerPackage;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReactNativeExoplayerPackageTest {

    @Test
    public void videoViewPlaysTheSourceItIsGiven() {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        ExoplayerPackage exoplayerPackage = new ExoplayerPackage();
        ReactExoplayerViewManager manager = (ReactExoplayerViewManager) exoplayerPackage.createViewManagers(context).get(0);
        assertEquals("RCTVideo", manager.getName());
        assertEquals(0, exoplayerPackage.createNativeModules(context).size());

        PlayerView view = manager.createViewInstance(new ThemedReactContext(context, context));
        manager.setSrc(view, JavaOnlyMap.of("uri", "http://127.0.0.1/v/clip.mp4"));
        assertEquals("http://127.0.0.1/v/clip.mp4",
                view.getPlayer().getCurrentMediaItem().playbackProperties.uri.toString());
        manager.setPaused(view, true);
        assertFalse(view.getPlayer().getPlayWhenReady());
        manager.onDropViewInstance(view);
    }
}
