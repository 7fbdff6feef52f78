package app.video;

import media.BandwidthMeter;
import media.Renderer;

/**
 * Supplies a bandwidth meter and builds renderers for a given extension renderer mode.
 */
public interface VideoConfigProvider {
    BandwidthMeter getConfig();

    Renderer createRenderer(int extensionRendererMode);
}
