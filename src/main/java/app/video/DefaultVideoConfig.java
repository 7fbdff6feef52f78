package app.video;

import android.content.Context;

import media.BandwidthMeter;
import media.DefaultRenderer;
import media.Renderer;

public class DefaultVideoConfig implements VideoConfigProvider {

    /**
     * Built once in the constructor. Every getConfig call returns this same meter.
     */
    public final BandwidthMeter config;

    public DefaultVideoConfig(Context context) {
        this.config = new BandwidthMeter.Builder(context).build();
    }

    @Override
    public BandwidthMeter getConfig() {
        return config;
    }

    @Override
    public Renderer createRenderer(int extensionRendererMode) {
        // Returns a new renderer on every call and passes the mode through unchanged.
        return new DefaultRenderer(extensionRendererMode);
    }

}
