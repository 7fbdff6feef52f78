/*
 * Starts two analytics SDKs and sends custom events to the first one. init configures
 * SAConfigOptions with auto tracking, the JavaScript bridge, heat map, visual auto tracking, push
 * tracking and page-leave tracking, with logging off. It starts SensorsDataAPI first and
 * SensorsFocusAPI second.
 */
package app.analytics4;

import android.content.Context;

import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.sf.core.SFConfigOptions;
import com.sensorsdata.sf.core.SensorsFocusAPI;

import org.json.JSONObject;

public final class AnalyticsManager {
    /**
     * Synchronized on the class, so concurrent callers start the SDKs one at a time.
     */
    public static synchronized void init(Context context, SFConfigOptions configOptions) {
        String SA_SERVER_URL = "https://analytics.example/sa?project=production";
        SAConfigOptions options = new SAConfigOptions(SA_SERVER_URL);
        options.setAutoTrackEventType(15)
            .enableJavaScriptBridge(true)
            // 是否开启点击图
            .enableHeatMap(true)
            // 是否开启可视化全埋点
            .enableVisualizedAutoTrack(true)
            .enableTrackPush(true)
            // debug
            .enableLog(false);

        options.enableTrackPageLeave(true, true);
        SensorsDataAPI.startWithConfigOptions(context, options);

        // Popups are forced off on the caller's own options object, overriding whatever the caller
        // set, before it is passed on.
        configOptions.enablePopup(false);
        SensorsFocusAPI.startWithConfigOptions(context, configOptions);
    }

    /**
     * Goes through SensorsDataAPI.sharedInstance(), so events depend on init having already
     * started the SDK.
     */
    public static void track(String eventName, JSONObject attributes) {
        SensorsDataAPI.sharedInstance().track(eventName,attributes);
    }

}
