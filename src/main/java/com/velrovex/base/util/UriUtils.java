/*
 * Pulls routing pieces out of Uris: a bundle path or sub-path from the path segments, and values
 * from the query string. These include the "query" parameter, the "animate" flag with its default
 * "1", and a Map parsed from the "query" parameter as JSON. Null, empty or too-short inputs give
 * an empty string, an empty Bundle, null or the default instead of throwing.
 */
package com.velrovex.base.util;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.log.Logger;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Uri相关工具类
 */
public class UriUtils {

    public static final String SCHEME_RN = "rn";
    public static final String SCHEME_NATIVE = "native";

    public static final String QUERY = "query";
    public static final String QUERY_ANIMATE = "animate";
    public static final String ANIMATE_DEFAULT = "1";

    public static String getBundlePath(Uri uri) {
        if (uri == null)
            return Uri.EMPTY.toString();
        // Path segments exclude the scheme and host. For example, "/native/order/detail" gives
        // "/order/detail", "/rn/mall/home" gives "mall", and any other first segment gives an
        // empty result; fewer than two segments also give an empty result.
        List<String> li = uri.getPathSegments();
        if (li != null && li.size() >= 2) {
            StringBuilder sb = new StringBuilder();
            String path = li.get(0);
            if (SCHEME_NATIVE.equals(path)) {
                for (int i = 1, size = li.size(); i < size; i++) {
                    sb.append("/");
                    sb.append(li.get(i));
                }
            } else if (SCHEME_RN.equals(path)) {
                if (li.size() > 1) {
                    sb.append(li.get(1));
                }
            }
            return sb.toString();
        } else {
            return Uri.EMPTY.toString();
        }
    }

    public static String getSubPath(String uriPath) {
        try {
            if (TextUtils.isEmpty(uriPath))
                return Uri.EMPTY.toString();

            Uri uri = Uri.parse(uriPath);
            List<String> li = uri.getPathSegments();

            // 第一个为bundlePath, 需要跳过
            if (li != null && li.size() >= 2) {
                StringBuilder sb = new StringBuilder();
                for (int i = 1, size = li.size(); i < size; i++) {
                    if (i != 1) {
                        sb.append("/");
                    }
                    sb.append(li.get(i));
                }
                return sb.toString();
            } else {
                return Uri.EMPTY.toString();
            }
        } catch (IllegalArgumentException iae) {
            Logger.error(iae.getMessage());
            return Uri.EMPTY.toString();
        }
    }


    public static Bundle getQueryBundle(Uri uri) {
        Bundle bundle = new Bundle();
        if (uri == null)
            return bundle;
        // getQueryParameterNames works only on hierarchical Uris; Android throws
        // UnsupportedOperationException for opaque ones.
        Set<String> set = uri.getQueryParameterNames();
        if (set != null && !set.isEmpty()) {
            for (String key : set) {
                // For a repeated key, getQueryParameter returns the first value, already decoded.
                bundle.putString(key, uri.getQueryParameter(key));
            }
        }
        return bundle;

    }

    public static String getQueryParam(Uri uri) {
        if (uri == null)
            return null;

        Set<String> set = uri.getQueryParameterNames();
        if (set != null && !set.isEmpty()) {
            // The decoded value is returned as is, so "?query=" gives an empty string rather than
            // null.
            if (set.contains(QUERY)) {
                return uri.getQueryParameter(QUERY);
            } else
                return null;
        } else {
            return null;
        }
    }

    public static String parseQueryParam(String uri) {
        if (TextUtils.isEmpty(uri))
            return null;
        Uri cecUri = Uri.parse(uri);
        return UriUtils.getQueryParam(cecUri);
    }

    public static String getAnimateParam(Uri uri) {
        if (uri == null)
            return ANIMATE_DEFAULT;
        Set<String> set = uri.getQueryParameterNames();
        if (set != null && !set.isEmpty()) {
            if (set.contains(QUERY_ANIMATE)) {
                String animateStr = uri.getQueryParameter(QUERY_ANIMATE);
                // An empty animate value falls back to the default just like a missing one.
                if (!TextUtils.isEmpty(animateStr)) {
                    return animateStr;
                }
            }
        }
        return ANIMATE_DEFAULT;
    }

    /**
     * Gson turns the JSON object in the query parameter into a Map, with JSON numbers read as
     * Double, e.g. {"id":5} gives id mapped to 5.0. Malformed JSON, an empty value or a missing
     * parameter give null.
     */
    public static Map parseQueryMap(String uri) {
        if (TextUtils.isEmpty(uri))
            return null;
        Uri ceUri = Uri.parse(uri);
        Set<String> set = ceUri.getQueryParameterNames();
        if (set != null && !set.isEmpty()) {
            if (set.contains(QUERY)) {
                String queryString = ceUri.getQueryParameter(QUERY);
                if (TextUtils.isEmpty(queryString)) {
                    return null;
                }
                try {
                    com.google.gson.Gson jsonParser = new com.google.gson.Gson();
                    return jsonParser.fromJson(queryString, Map.class);
                } catch (com.google.gson.JsonSyntaxException e) {
                    e.printStackTrace();
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
        return null;
    }
}
