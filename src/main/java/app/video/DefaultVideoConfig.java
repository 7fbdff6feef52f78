/*
 * Supplies ExoPlayer settings: one bandwidth meter, built in the constructor and returned on every
 * getConfig call, and a fresh load-error policy on each createRenderer call.
 */
package app.video;

import android.content.Context;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;

public class DefaultVideoConfig implements VideoConfigProvider {

    public final DefaultBandwidthMeter config;

    public DefaultVideoConfig(Context context) {
        this.config = new DefaultBandwidthMeter.Builder(context).build();
    }

    @Override
    public DefaultBandwidthMeter getConfig() {
        return config;
    }

    @Override
    public LoadErrorHandlingPolicy createRenderer(int extensionRendererMode) {
        // The argument becomes the policy's minimum loadable retry count.
        return new DefaultLoadErrorHandlingPolicy(extensionRendererMode);
    }

}
