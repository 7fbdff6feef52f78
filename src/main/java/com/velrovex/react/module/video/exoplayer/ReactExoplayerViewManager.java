/*
 * Creates one ExoPlayer for each native view. Each player is built from the shared config, with
 * its bandwidth meter and its load-error policy. The "src" prop loads and prepares media, and
 * "paused" switches playWhenReady. When React drops the view, its player is released.
 */
package com.velrovex.react.module.video.exoplayer;

import android.net.Uri;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.ui.PlayerView;

import app.video.VideoConfigProvider;

/**
 * The "RCTVideo" view: an ExoPlayer view that plays the "src" uri, measured with the config's
 * bandwidth meter and retrying loads as its error policy says.
 */
public class ReactExoplayerViewManager extends SimpleViewManager<PlayerView> {

    /** Minimum retries of a failed load before the error reaches the player. */
    private static final int MIN_LOAD_RETRY_COUNT = 3;

    /**
     * Supplies both the bandwidth meter and the load-error policy for every player this manager
     * builds.
     */
    private final VideoConfigProvider config;

    public ReactExoplayerViewManager(VideoConfigProvider config) {
        this.config = config;
    }

    @Override
    public String getName() {
        return "RCTVideo";
    }

    @Override
    protected PlayerView createViewInstance(ThemedReactContext reactContext) {
        PlayerView view = new PlayerView(reactContext);
        // Each view gets its own player, so two videos on a page do not share playback state.
        SimpleExoPlayer player = new SimpleExoPlayer.Builder(reactContext)
                .setBandwidthMeter(config.getConfig())
                .setMediaSourceFactory(new DefaultMediaSourceFactory(reactContext)
                        .setLoadErrorHandlingPolicy(config.createRenderer(MIN_LOAD_RETRY_COUNT)))
                .build();
        view.setPlayer(player);
        return view;
    }

    @ReactProp(name = "src")
    public void setSrc(PlayerView view, ReadableMap src) {
        // A src without "uri" is ignored, and whatever was loaded before keeps playing.
        if (src == null || !src.hasKey("uri") || view.getPlayer() == null) {
            return;
        }
        // Replaces any current item. Playback starts once prepared if playWhenReady is true, which
        // "paused" false sets.
        view.getPlayer().setMediaItem(MediaItem.fromUri(Uri.parse(src.getString("uri"))));
        view.getPlayer().prepare();
    }

    @ReactProp(name = "paused", defaultBoolean = false)
    public void setPaused(PlayerView view, boolean paused) {
        if (view.getPlayer() != null) {
            // Inverted: paused true stops playWhenReady, and the default false lets the video
            // play.
            view.getPlayer().setPlayWhenReady(!paused);
        }
    }

    @Override
    public void onDropViewInstance(PlayerView view) {
        super.onDropViewInstance(view);
        if (view.getPlayer() != null) {
            // The player stays attached to the view after release, so the view cannot be reused
            // for playback.
            view.getPlayer().release();
        }
    }
}
