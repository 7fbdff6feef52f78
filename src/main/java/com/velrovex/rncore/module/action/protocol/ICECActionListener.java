package com.velrovex.rncore.module.action.protocol;

import android.os.Bundle;

/**
 * Opens the page a route URI names; CECActionHelper.parse hands each "route" URI to the listener
 * set with setActionListener. replace is true when the page replaces the current one.
 */
public interface ICECActionListener {

    void onStartReactNativePage(String uri, String moduleName, String query, String animated, boolean replace);

    void onStartHtmlPage(String uri, String title, String url, boolean replace);

    void onStartNativePage(String uri, String moduleName, Bundle query, String animated, boolean replace);
}
