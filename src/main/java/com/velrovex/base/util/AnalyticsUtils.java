package com.velrovex.base.util;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.log.Logger;

/**
 * Analytics events and page views. Each one is logged and kept, in order, in {@link #events}.
 */
public class AnalyticsUtils {

    /** Every event and page view tracked in this process, oldest first. */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<>());

    private static void record(String line) {
        events.add(line);
        Logger.info("analytics " + line);
    }

    public static void onEvent(String eventId) {
        record(eventId);
    }

    public static void onJsonEvent(String eventId, JSONObject parameters) {
        record(eventId + " " + parameters);
    }

    public static void onValueEvent(String eventId, int value) {
        record(eventId + " " + value);
    }

    public static void trackPage(Activity activity, String path) {
        record("page " + path);
    }

    public static void trackFragment(Activity activity, Fragment fragment) {
        record("fragment " + fragment.getClass().getSimpleName());
    }
}
