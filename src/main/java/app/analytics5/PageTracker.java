/*
 * Opens React Native screens by name through RouteNavigator. Each screen gets its fixed or
 * caller-supplied parameters packed into a RequestParams and passed on in string form.
 */
package app.analytics5;

import app.route.RouteNavigator;

import params.RequestParams;

public class PageTracker {
    public static void trackChatPage() {
        RequestParams requestParams = new RequestParams();
        requestParams.putString("companyId", "10424");
        // The route receives the parameters as the string from toString, not as the RequestParams
        // object.
        RouteNavigator.performRnRoute("Chat", requestParams.toString(), false);
    }

    public static void trackAddressListPage() {
        RequestParams requestParams = new RequestParams();
        requestParams.putBoolean("isManagement", true);
        RouteNavigator.performRnRoute("ActivityAddressList", requestParams.toString(), false);
    }

    public static void trackPrizeDetailPage(String id) {
        RequestParams requestParams = new RequestParams();
        requestParams.putString("id", id);
        RouteNavigator.performRnRoute("PrizeDetail", requestParams.toString(), false);
    }

    public static void trackActivityDouble11Page() {
        // No parameters are sent here, so null goes in place of a parameter string.
        RouteNavigator.performRnRoute("ActivityDouble11", null, false);
    }
}
