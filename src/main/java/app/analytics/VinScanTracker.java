/*
 * Sends VIN recognition analytics events. The two inquiry methods build a JSONObject marking
 * success or failure and choose the event name from an int flag. The page and scan-success methods
 * send bare events, and reportVinRecognition attaches a duration.
 */
package app.analytics;

import com.velrovex.base.util.AnalyticsUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.log.Logger;

/**
 * vin识别相关
 */
public class VinScanTracker {

    /**
     * 拍照识别
     */
    public static void reportInquiryPhoto(boolean isSuccess, int isEdit) {
        try {
            JSONObject parameters = new JSONObject();
            // Success and failure use different keys ("success" or "fail", each set to 1) plus a
            // shared "result" text, so the two outcomes can be counted separately.
            if (isSuccess) {
                parameters.put("success", 1);
                parameters.put("result", "成功");
            } else {
                parameters.put("fail", 1);
                parameters.put("result", "失败");
            }

            // Only 0 and 1 select an event; any other value builds the parameters but sends
            // nothing.
            if (isEdit == 0) {
                AnalyticsUtils.onJsonEvent("INQUIRY_photo", parameters);
            } else if (isEdit == 1) {
                AnalyticsUtils.onJsonEvent("INQUIRYSIMPLE_photo", parameters);
            }
        } catch (Exception e) {
            // Any exception from building the parameters or sending is only logged, never
            // rethrown.
            Logger.error(e.getMessage());
        }
    }

    /**
     * 扫码识别
     */
    public static void reportInquiryScan(boolean isSuccess, int isNewDelegate) {
        try {
            JSONObject parameters = new JSONObject();
            if (isSuccess) {

                parameters.put("success", 1);
                parameters.put("result", "成功");
            } else {
                parameters.put("fail", 1);
                parameters.put("result", "失败");
            }

            // Same 0/1 routing as reportInquiryPhoto: 0 sends INQUIRY_SCAN, 1 sends
            // INQUIRYSIMPLE_SCAN, and other values send nothing.
            if (isNewDelegate == 0) {
                AnalyticsUtils.onJsonEvent("INQUIRY_SCAN", parameters);
            } else if (isNewDelegate == 1) {
                AnalyticsUtils.onJsonEvent("INQUIRYSIMPLE_SCAN", parameters);
            }
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }

    }

    /**
     * 扫描失败页
     */
    public static void reportScanFailPage() {
        AnalyticsUtils.onEvent("VIN_ENTER_SCAN_FAIL_PAGE");
    }

    /**
     * 扫描页
     */
    public static void reportScanPage() {
        AnalyticsUtils.onEvent("VIN_ENTER_SCAN_PAGE");
    }

    /**
     * 扫描成功
     */
    public static void reportScanSuccess() {
        AnalyticsUtils.onEvent("VIN_SCAN_SUCCESS");
    }

    /**
     * vin识别成功
     */
    public static void reportVinRecognition(long time) {
        JSONObject parameters = new JSONObject();
        try {
            // The duration is passed through unchanged; its unit comes from the caller.
            parameters.put("VIN_RECOGNITION_STAY_TIME", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AnalyticsUtils.onJsonEvent("VIN_RECOGNITION_SUCCESS", parameters);
    }
}
