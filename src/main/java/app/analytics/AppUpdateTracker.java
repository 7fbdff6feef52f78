/*
 * Sends app-update analytics events: each method puts version names into a JSONObject and passes
 * it with a fixed event name to AnalyticsUtils.onJsonEvent.
 */
package app.analytics;

import com.velrovex.base.util.AnalyticsUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.log.Logger;

/**
 * 应用升级相关打点
 */
public class AppUpdateTracker {

    /**
     * 发现更新上报
     */
    public static void reportUpdateDetected(String newVersionName) {
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("newVersionName", newVersionName);
        } catch (JSONException e) {
            Logger.error(e.getMessage());
            e.printStackTrace();
        }
        // Sent even if a put failed, so the event then goes out with only the keys that were
        // added.
        AnalyticsUtils.onJsonEvent("APP_CHECK_UPDATE_DETECTED", parameters);
    }

    /**
     * 安装apk上报
     */
    public static void reportApkInstall(String oldVersionName, String newVersionName) {
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("oldVersionName", oldVersionName);
            parameters.put("newVersionName", newVersionName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AnalyticsUtils.onJsonEvent("APP_CHECK_APK_INSTALL", parameters);
    }
}
