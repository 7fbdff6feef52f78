/*
 * Holds a process-wide cache of per-page navigation settings, keyed by page name and built from a
 * JS-supplied map. buildNavigationConfigFromReadableMap replaces the whole cache on each non-empty
 * call, while a null or empty map leaves the previous cache in place. navigationFromCacheWithKey
 * returns null for an empty key or an unknown page.
 */
package com.velrovex.rncore.module.navigation;

import android.text.TextUtils;

import com.facebook.react.bridge.ReadableMap;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CECRNNavigationConfig {

    public final static String TITLE = "title";
    public final static String NAV_HIDE = "nav_hide";
    public final static String INDEX = "index";
    public final static String HIDDEN = "hidden";

    private static Map<String, CECRNPageNavigation> sMap = new ConcurrentHashMap<>();

    public static void buildNavigationConfigFromReadableMap(ReadableMap readableMap) {
        if (readableMap == null){
            return;
        }

        Map<String, Object> map = readableMap.toHashMap();
        if (map.isEmpty()){
            return;
        }

        clear();

        for (Map.Entry<String, Object> entry : map.entrySet()) {
            buildPageNavigationFromEntry(entry);
        }
    }

    private static void buildPageNavigationFromEntry(Map.Entry<String, Object> entry){
        String jsPageParamName = entry.getKey();
        Object jsEntryData = entry.getValue();

        if (jsEntryData == null) {
            return;
        }

        // Values that are not maps, such as a bare string or number, are skipped. For example,
        // {home: {title: "Home", hidden: true}} caches a navigation titled Home and hidden under
        // key home.
        if (jsEntryData instanceof Map){

            Map jsEntryMap = (Map)jsEntryData;

            CECRNPageNavigation navigation = new CECRNPageNavigation();
            // Keys absent from the entry leave the defaults of a new CECRNPageNavigation.
            if (jsEntryMap.containsKey(TITLE)){
                navigation.setTitle((String)jsEntryMap.get(TITLE));
            }
            if (jsEntryMap.containsKey(HIDDEN)){
                navigation.setHidden((Boolean) jsEntryMap.get(HIDDEN));
            }

            if (sMap == null){
                sMap = new ConcurrentHashMap<>();
            }

            sMap.put(jsPageParamName, navigation);
        }
    }

    private static void clear() {
        if (sMap != null && !sMap.isEmpty()) {
            sMap.clear();
        }
    }

    public static CECRNPageNavigation navigationFromCacheWithKey(String key){
        if (TextUtils.isEmpty(key)){
            return null;
        }

        if (sMap == null || sMap.isEmpty()){
            return null;
        }

        if (!sMap.containsKey(key)){
            return null;
        }

        return sMap.get(key);
    }

}
