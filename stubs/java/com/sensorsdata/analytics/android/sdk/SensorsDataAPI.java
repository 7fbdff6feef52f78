/*
 * Stand-in for the SensorsData analytics SDK's SensorsDataAPI (not in this build): started with
 * its options, it keeps the tracked events in memory instead of sending them to the server.
 */
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SensorsDataAPI {

    private static SensorsDataAPI instance = new SensorsDataAPI(null);

    public final SAConfigOptions options;
    /** Tracked events: name and properties. */
    public final List<Object[]> events = Collections.synchronizedList(new ArrayList<>());

    private SensorsDataAPI(SAConfigOptions options) {
        this.options = options;
    }

    public static synchronized void startWithConfigOptions(Context context, SAConfigOptions options) {
        instance = new SensorsDataAPI(options);
    }

    public static synchronized SensorsDataAPI sharedInstance() {
        return instance;
    }

    public void track(String eventName, JSONObject properties) {
        if (options == null) return;
        events.add(new Object[]{eventName, properties});
    }
}
