/*
 * Contract for handing out a bandwidth meter and building a load-error policy from an int mode.
 */
package app.video;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;

public interface VideoConfigProvider {
    DefaultBandwidthMeter getConfig();

    LoadErrorHandlingPolicy createRenderer(int extensionRendererMode);
}
