/*
 * Stand-in for SensorsFocus (com.sensorsdata.sf.core.SensorsFocusAPI), not served. Starting it
 * keeps the options; with no campaign server here, no campaign or popup is ever delivered.
 */
package com.sensorsdata.sf.core;

import android.content.Context;

public class SensorsFocusAPI {
    private static SFConfigOptions options;

    public static void startWithConfigOptions(Context context, SFConfigOptions configOptions) {
        options = configOptions;
    }

    public static SFConfigOptions getOptions() {
        return options;
    }
}
