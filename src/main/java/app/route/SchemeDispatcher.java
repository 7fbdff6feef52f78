/*
 * Entry point for raw hqdprice scheme strings. Once the scheme and a non-empty host are checked,
 * route URIs go to RouteNavigator.handleRouteUri and event URIs to EventUrlHelper.routeEventUrl;
 * other hosts are ignored.
 */
package app.route;

import android.net.Uri;
import android.text.TextUtils;

import app.log.Logger;

public class SchemeDispatcher {

    public static void dispatchScheme(String scheme, boolean isFinish) {
        try {
            if (TextUtils.isEmpty(scheme)) {
                return;
            }
            Uri uri = Uri.parse(scheme);
            if (!"hqdprice".equals(uri.getScheme())) {
                return;
            }
            if (TextUtils.isEmpty(uri.getHost())) {
                return;
            }
            Logger.debug("cassActionFromUrl : " + uri.toString());
            if (TextUtils.equals("route", uri.getHost())) {
                RouteNavigator.handleRouteUri(uri, isFinish);
            } else if (TextUtils.equals("event", uri.getHost())) {
                EventUrlHelper.routeEventUrl(scheme);
            }
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException from parsing or routing is logged here instead of
            // propagating to the caller.
            Logger.error(e.getMessage());
        }
    }
}
