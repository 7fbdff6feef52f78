/*
 * Turns app URIs into either an EventBus event or a page-opening call on the registered listener,
 * and builds such URIs for the forward2 methods. parse moves the work onto the main thread.
 * applyOnMainThread then checks the scheme and branches on the host: "event" posts an ECEvent, and
 * "route" uses the first path segment ("rn", "h5" or "native") to choose the listener method.
 * SCHEME and listener are shared static state, so registerScheme and setActionListener must run
 * before any URI is parsed or built. The forward2 methods send their built URI back in through
 * CECActionService, which calls parse with replace false.
 */
package com.velrovex.rncore.module.action;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.velrovex.rncore.module.action.protocol.ICECActionListener;
import com.velrovex.rncore.module.event.ECEvent;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import json.JsonConverter;
import json.RequestParams;

import com.google.gson.reflect.TypeToken;

/**
 * 页面跳转协助工具类
 */

public class CECActionHelper {

    /**
     * Set by registerScheme; every parsed URI must carry exactly this scheme, and every builder
     * puts it in front of the URIs it builds.
     */
    public static String SCHEME;

    /**
     * Receives the route callbacks; while it is null, applyOnMainThread drops every URI.
     */
    public static ICECActionListener listener;

    /**
     * Each failed check returns silently, so a rejected URI leaves no error or log behind.
     */
    private static void applyOnMainThread(String uri, boolean replace) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }

        // This check comes before the host branch, so event URIs are dropped as well while no
        // listener is set, even though they never use it.
        if (listener == null) {
            return;
        }

        Uri uriInstance = Uri.parse(uri);
        /**
         * 校验 URI
         */
        if (uriInstance == null) {
            return;
        }

        /**
         * 不同的 SCHEME 直接拒绝
         */
        if (!SCHEME.equals(uriInstance.getScheme())) {
            return;
        }

        String host = uriInstance.getHost();
        if (TextUtils.isEmpty(host)) {
            return;
        }

        if (host.equals("event")) {
            /**
             * 传播事件
             */
            String eventName = uriInstance.getLastPathSegment();
            if (TextUtils.isEmpty(eventName)) {
                return;
            }

            // Starts as an empty map so an event without a query still carries a map rather than
            // null.
            Map<String, Object> rnRequestParams = new HashMap<>();

            String queryPath = uriInstance.getQueryParameter("query");

            if (!TextUtils.isEmpty(queryPath)) {
                Type mapType = new TypeToken<Map<String, Object>>() {
                }.getType();
                rnRequestParams = new JsonConverter().fromJson(queryPath, mapType);
            }

            ECEvent event = new ECEvent(eventName, rnRequestParams);
            EventBus.getDefault().post(event);
        } else if (host.equals("route")) {
            /**
             * 路由处理
             */
            List<String> pathSegments = uriInstance.getPathSegments();
            if (pathSegments.isEmpty()) {
                return;
            }
            String module = pathSegments.get(0);
            // Any first segment other than rn, h5 or native falls to default and nothing happens.
            switch (module) {
                case "rn":
                    String rnModuleName = getModuleName(uriInstance);
                    String rnQueryValue = getQueryValue(uriInstance);
                    String rnAnimated = getAnimated(uriInstance);

                    listener.onStartReactNativePage(uri, rnModuleName, rnQueryValue, rnAnimated, replace);
                    break;
                case "h5":
                    // h5 needs a "query" parameter holding a JSON object; if it is missing or
                    // empty, nothing is opened, and title stays null when the builder left it out.
                    Map queryMap = getQueryMap(uriInstance);
                    if (queryMap == null) {
                        return;
                    }

                    String h5RequestUrlValue = (String) queryMap.get("url");
                    String h5RequestTitle = (String) queryMap.get("title");

                    listener.onStartHtmlPage(uri, h5RequestTitle, h5RequestUrlValue, replace);
                    break;
                case "native":
                    String nativeModuleName = getModuleName(uriInstance);
                    // Every query parameter is copied into the Bundle as a string, including
                    // animate and query themselves.
                    Bundle nativeQueryBundle = getQueryBundle(uriInstance);
                    String animated = getAnimated(uriInstance);

                    listener.onStartNativePage(uri, nativeModuleName, nativeQueryBundle, animated, replace);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns "1" when the uri is null, has no parameters, lacks "animate" or has it empty; any
     * other value is passed through without checking.
     */
    public static String getAnimated(Uri uri) {
        if (uri == null) {
            return "1";
        }
        Set<String> queryParameterNames = uri.getQueryParameterNames();
        if (queryParameterNames == null || queryParameterNames.isEmpty()) {
            return "1";
        }

        if (!queryParameterNames.contains("animate")) {
            return "1";
        }

        String value = uri.getQueryParameter("animate");

        if (TextUtils.isEmpty(value)) {
            return "1";
        }

        return value;
    }

    /**
     * Joins the path segments after the first with "/", so [rn, home, detail] gives "home/detail";
     * with fewer than two segments the result is Uri.EMPTY's string form.
     */
    public static String getModuleName(Uri uri) {
        try {
            List<String> pathSegments = uri.getPathSegments();
            if (pathSegments == null || pathSegments.size() < 2) {
                return Uri.EMPTY.toString();
            }

            StringBuilder stringBuilder = new StringBuilder();
            int length = pathSegments.size();

            for (int i = 1; i < length; i++) {
                if (i != 1) {
                    stringBuilder.append("/");
                }
                stringBuilder.append(pathSegments.get(i));
            }

            return stringBuilder.toString();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return Uri.EMPTY.toString();
        }
    }

    /**
     * Never returns null. For a repeated parameter name, getQueryParameter gives only the first
     * decoded value.
     */
    public static Bundle getQueryBundle(Uri uri) {
        Bundle bundle = new Bundle();
        if (uri == null) {
            return bundle;
        }

        Set<String> queryParameterNames = uri.getQueryParameterNames();
        if (queryParameterNames == null || queryParameterNames.isEmpty()) {
            return bundle;
        }

        for (String queryParameterName : queryParameterNames) {
            String value = uri.getQueryParameter(queryParameterName);
            bundle.putString(queryParameterName, value);
        }

        return bundle;
    }

    /**
     * Unlike its siblings, this does not check uri for null, so callers must pass a parsed Uri. It
     * returns null for a missing or empty query, and otherwise the query's JSON read into a raw
     * Map.
     */
    public static Map getQueryMap(Uri uri) {
        Set<String> queryParameterNames = uri.getQueryParameterNames();
        if (queryParameterNames == null || queryParameterNames.isEmpty()) {
            return null;
        }

        if (!queryParameterNames.contains("query")) {
            return null;
        }

        String value = uri.getQueryParameter("query");
        if (TextUtils.isEmpty(value)) {
            return null;
        }

        return new JsonConverter().fromJson(value, Map.class);
    }

    /**
     * Returns the decoded query text as is; "query=" gives an empty string, while an absent
     * parameter gives null.
     */
    public static String getQueryValue(Uri uri) {
        if (uri == null) {
            return null;
        }

        Set<String> queryParameterNames = uri.getQueryParameterNames();
        if (queryParameterNames == null || queryParameterNames.isEmpty()) {
            return null;
        }

        if (!queryParameterNames.contains("query")) {
            return null;
        }

        return uri.getQueryParameter("query");
    }

    /**
     * An empty url makes the builder return an empty string, so nothing is dispatched; path only
     * ends up inside the uri string handed to the listener, because the h5 branch never reads it.
     */
    public static void forward2HtmlPage(String url, String title, String path) {
        String buildUrl = buildH5PageUrl(url, title, path);
        if (TextUtils.isEmpty(buildUrl)) {
            return;
        }

        CECActionService.getInstance().performWithUri(buildUrl);
    }

    /**
     * The nav_hide flag that needRootView adds is not read by applyOnMainThread; it reaches the
     * listener only inside the raw uri string.
     */
    public static void forward2RNPage(String moduleName, String params, boolean needRootView) {
        String buildUrl = buildRNPageUrl(moduleName, params, needRootView);
        if (TextUtils.isEmpty(buildUrl)) {
            return;
        }

        CECActionService.getInstance().performWithUri(buildUrl);
    }

    public static void forward2NativePage(String moduleName, String params) {
        String buildUrl = buildNativePageUrl(moduleName, params);
        if (TextUtils.isEmpty(buildUrl)) {
            return;
        }

        CECActionService.getInstance().performWithUri(buildUrl);
    }

    public static void registerScheme(String scheme) {
        SCHEME = scheme;
    }

    public static void setActionListener(ICECActionListener actionListener) {
        listener = actionListener;
    }

    /**
     * On the main thread the URI is handled before parse returns; from any other thread it is
     * posted to the main looper, so the listener fires later and the caller cannot rely on the
     * page being open on return.
     */
    public static void parse(String uri, boolean replace) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            applyOnMainThread(uri, replace);
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> applyOnMainThread(uri, replace));
        }
    }

    public static String buildRNPageUrl(String moduleName, String queryStr, boolean needRootView) {
        if (TextUtils.isEmpty(moduleName)) {
            return Uri.EMPTY.toString();
        }

        Uri.Builder uriBuilder = Uri.parse(SCHEME + "://route/rn/" + moduleName).buildUpon();

        if (needRootView) {
            uriBuilder.appendQueryParameter("nav_hide", "1");
        }

        if (TextUtils.isEmpty(queryStr)) {
            return uriBuilder.build().toString();
        }

        uriBuilder.appendQueryParameter("query", queryStr);

        return uriBuilder.build().toString();
    }

    public static String buildNativePageUrl(String moduleName, String queryStr) {
        if (TextUtils.isEmpty(moduleName)) {
            return Uri.EMPTY.toString();
        }

        Uri.Builder uriBuilder = Uri.parse(SCHEME + "://route/native/" + moduleName).buildUpon();

        if (TextUtils.isEmpty(queryStr)) {
            return uriBuilder.build().toString();
        }

        uriBuilder.appendQueryParameter("query", queryStr);

        return uriBuilder.build().toString();
    }

    /**
     * url and the optional title are packed into the single "query" parameter, which the h5 branch
     * later reads back as JSON with keys url and title.
     */
    public static String buildH5PageUrl(String url, String title, String path) {
        if (TextUtils.isEmpty(url)) {
            return Uri.EMPTY.toString();
        }

        Uri.Builder uriBuilder = Uri.parse(SCHEME + "://route/h5/" + path).buildUpon();

        RequestParams rnParams = new RequestParams();
        rnParams.put("url", url);

        if (!TextUtils.isEmpty(title)) {
            rnParams.put("title", title);
        }

        uriBuilder.appendQueryParameter("query", rnParams.toString());

        return uriBuilder.build().toString();
    }
}
