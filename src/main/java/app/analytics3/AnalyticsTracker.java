package app.analytics3;

import android.app.Application;

import com.sensorsdata.sf.core.SFConfigOptions;
import com.sensorsdata.sf.core.SensorsFocusAPI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.log.Logger;

/**
 * Sends analytics events once started (after privacy consent); events before that are dropped.
 * Sent events are logged and kept, in order, in {@link #events}.
 */
public class AnalyticsTracker {

    /** Path of the analytics receiver, on the app's server. */
    public static final String SERVER_URL = "/sa";

    private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();

    public final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private boolean started;

    public static AnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public void init(Application application, SFConfigOptions options) {
        SensorsFocusAPI.startWithConfigOptions(application, options);
        started = true;
    }

    public boolean isStarted() {
        return started;
    }

    public void track(String eventName, Object properties) {
        if (!started) {
            return;
        }
        String line = eventName + " " + properties;
        events.add(line);
        Logger.info("track " + line);
    }

    /** Tracks the event when the given channel is Sensors, the only one the app reports to. */
    public void trackIfSensors(String eventName, String channel, Object properties) {
        if ("Sensors".equals(channel)) {
            track(eventName, properties);
        }
    }
}
