/*
 * Stand-in for the SensorsData analytics SDK's SAConfigOptions (SensorsAnalyticsSDK; its module
 * AARs are not in this build): the options the app sets before starting the SDK.
 */
package com.sensorsdata.analytics.android.sdk;

public class SAConfigOptions {
    public final String serverUrl;
    public int autoTrackEventType;
    public boolean javaScriptBridge;
    public boolean heatMap;
    public boolean visualizedAutoTrack;
    public boolean trackPush;
    public boolean log;
    public boolean trackPageLeave;

    public SAConfigOptions(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public SAConfigOptions setAutoTrackEventType(int type) {
        this.autoTrackEventType = type;
        return this;
    }

    public SAConfigOptions enableJavaScriptBridge(boolean enable) {
        this.javaScriptBridge = enable;
        return this;
    }

    public SAConfigOptions enableHeatMap(boolean enable) {
        this.heatMap = enable;
        return this;
    }

    public SAConfigOptions enableVisualizedAutoTrack(boolean enable) {
        this.visualizedAutoTrack = enable;
        return this;
    }

    public SAConfigOptions enableTrackPush(boolean enable) {
        this.trackPush = enable;
        return this;
    }

    public SAConfigOptions enableLog(boolean enable) {
        this.log = enable;
        return this;
    }

    /**
     * The fragment flag is ignored in this stub, whereas the SDK's option of the same shape also
     * decides whether page leaves of fragments are tracked.
     */
    public SAConfigOptions enableTrackPageLeave(boolean enable, boolean fragment) {
        this.trackPageLeave = enable;
        return this;
    }
}
