/*
 * Talks to an update server for over-the-air code packages: it asks whether a newer package or a
 * new app binary is available, and it reports download and deployment outcomes. The constructor
 * copies the server address, deployment key, app version, client id and a companion flag out of a
 * configuration map, and every request method then reads these fields. Requests go through the
 * RequestFetchAdapter, whose asynchronous replies come back as maps holding statusCode and body.
 * Each method turns such a reply into one ICallback result: a success flag, error text and an
 * optional data map.
 */
package com.velrovex.rncore.module.codepush;

import com.velrovex.rncore.module.codepush.extra.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import json.JsonConverter;

public class AcquisitionManager {
    /**
     * Transport used for every GET and POST; its replies are read as maps with statusCode and body
     * entries.
     */
    private RequestFetchAdapter httpRequester;
    /**
     * Base address, kept ending in a slash so endpoint paths such as updateCheck can be appended
     * directly; it stays null if the configuration lacks a string value.
     */
    private String serverUrl;
    private String deploymentKey;
    private String appVersion;
    private boolean ignoreAppVersion;
    private String clientUniqueId;

    private static final String DEPLOYMENT_KEY = "deploymentKey";
    private static final String IS_MANDATORY_KEY = "isMandatory";
    private static final String DESCRIPTION_KEY = "description";
    private static final String APP_VERSION_KEY = "appVersion";
    private static final String LABEL_KEY = "label";
    private static final String PACKAGE_HASH_KEY = "packageHash";
    private static final String SERVER_URL_KEY = "serverUrl";
    private static final String IGNORE_APP_VERSION_KEY = "ignoreAppVersion";
    private static final String STATUS_CODE = "statusCode";
    private static final String UPDATE_APP_VERSION = "updateAppVersion";
    private static final String CLIENT_UNIQUE_ID_KEY = "clientUniqueId";

    public AcquisitionManager(RequestFetchAdapter httpRequester, Map<String, Object> configuration) {
        this.httpRequester = httpRequester;
        if (configuration.get(SERVER_URL_KEY) instanceof String) {
            serverUrl = (String) configuration.get(SERVER_URL_KEY);
            if (!serverUrl.endsWith("/")) {
                serverUrl += "/";
            }
        }

        if (configuration.get(APP_VERSION_KEY) instanceof String) {
            appVersion = (String) configuration.get(APP_VERSION_KEY);
        }
        if (configuration.get(CLIENT_UNIQUE_ID_KEY) instanceof String) {
            clientUniqueId = (String) configuration.get(CLIENT_UNIQUE_ID_KEY);
        }

        if (configuration.get(DEPLOYMENT_KEY) instanceof String) {
            deploymentKey = (String) configuration.get(DEPLOYMENT_KEY);
        }

        // Unlike the string entries, this one is cast to Boolean whenever the key is present, with
        // no type check.
        if (configuration.containsKey(IGNORE_APP_VERSION_KEY)) {
            this.ignoreAppVersion = (Boolean) configuration.get(IGNORE_APP_VERSION_KEY);
        }

    }

    /**
     * Builds a URL query from the map: each key and value is UTF-8 URL-encoded, pairs are joined
     * with &, and a null value yields just key=. Pair order follows the map's iteration order.
     * Example: deploymentKey abc and label null give deploymentKey=abc&label=, in either order.
     */
    private String queryStringify(Map<String, Object> params) {
        StringBuilder queryStringBuilder = new StringBuilder("");
        boolean first = true;
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (!first) {
                queryStringBuilder.append("&");
            }
            try {
                queryStringBuilder.append(URLEncoder.encode(key, "UTF-8")).append("=");
                if (value != null) {
                    queryStringBuilder.append(URLEncoder.encode(value.toString(), "UTF-8"));
                }
                first = false;
            } catch (UnsupportedEncodingException e) {
                LogUtil.e(e.getMessage());
            }
        }
        return queryStringBuilder.toString();
    }


    /**
     * Asks the updateCheck endpoint whether something newer than currentPackage exists, and
     * reports one of these: a failure with error text; a binary update, given as updateAppVersion
     * true plus appVersion; the metadata of an available package; or a failure with null error and
     * null data when neither applies.
     */
    public void queryUpdateWithCurrentPackage(Map<String, Object> currentPackage, final ICallback callback) {
        final Map<String, Object> queryParams = new HashMap<>();
        queryParams.put(DEPLOYMENT_KEY, deploymentKey);
        queryParams.put(APP_VERSION_KEY, currentPackage.get(APP_VERSION_KEY));
        queryParams.put(PACKAGE_HASH_KEY, currentPackage.get(PACKAGE_HASH_KEY));
        // The ignoreAppVersion flag is sent under the isCompanion parameter, encoded as true or
        // false.
        queryParams.put("isCompanion", ignoreAppVersion);
        queryParams.put(LABEL_KEY, currentPackage.get(LABEL_KEY));
        queryParams.put(CLIENT_UNIQUE_ID_KEY, clientUniqueId);
        final String url = serverUrl + "updateCheck?" + queryStringify(queryParams);
        LogUtil.d("queryUpdateWithCurrentPackage url:" + url);
        httpRequester.get(url, new ICallback() {
            @Override
            public void onResult(boolean isSuccess, String error, Map<String, Object> result) {
                // A null reply map means the transport gave no response, so the adapter's error
                // text is passed through.
                if (result == null) {
                    callback.onResult(false, error, null);
                    return;
                }

                LogUtil.d("queryUpdateWithCurrentPackage  response:" + result.toString());

                if (result.containsKey(STATUS_CODE)) {
                    int statusCode = (Integer) result.get(STATUS_CODE);
                    // Status 0 is treated as a failure to reach the server. Any other non-200 code
                    // is reported as code: body, e.g. 404: Not Found.
                    if (statusCode != 200) {
                        String errorDetails;
                        if (statusCode == 0) {
                            //Not able to connect to the server
                            errorDetails = "Couldn't send request to " + url + ", xhr.statusCode = 0 was returned. One of the possible reasons for that " +
                                    "might be connection problems. Please, check your internet connection.";
                        } else {
                            errorDetails = statusCode + ": " + result.get("body");
                        }
                        if (callback != null) {
                            callback.onResult(false, errorDetails, null);
                        }
                    } else {
                        Map<String, Object> updateInfo = null;
                        // The body must be a JSON string whose top-level updateInfo is an object.
                        // Anything else leaves updateInfo null and ends in the failure below.
                        if (result.get("body") instanceof String) {
                            String body = (String) result.get("body");
                            JsonConverter converter = new JsonConverter();
                            Map<String, Object> jsonResult = (Map<String, Object>) converter.fromJson(body, new HashMap<String, Object>().getClass());
                            if (jsonResult.get("updateInfo") instanceof Map) {
                                updateInfo = (Map<String, Object>) jsonResult.get("updateInfo");
                            }
                        }

                        if (updateInfo == null) {
                            if (callback != null) {
                                callback.onResult(false, "updateInfo is null", null);
                            }
                            return;
                        }
                        // A required app binary update takes precedence over an available package,
                        // so isAvailable is not looked at when updateAppVersion is true.
                        if (updateInfo.containsKey(UPDATE_APP_VERSION) && ((Boolean) updateInfo.get(UPDATE_APP_VERSION))) {
                            Map<String, Object> resultMap = new HashMap<>();
                            resultMap.put(UPDATE_APP_VERSION, true);
                            resultMap.put(APP_VERSION_KEY, updateInfo.get(APP_VERSION_KEY));
                            if (callback != null) {
                                callback.onResult(true, null, resultMap);
                            }
                        } else if (updateInfo.containsKey("isAvailable") && (Boolean) updateInfo.get("isAvailable")) {
                            //有最新版本
                            Map<String, Object> resultMap = new HashMap<>();
                            // The returned deployment key is this manager's own, not one taken
                            // from the server reply.
                            resultMap.put(DEPLOYMENT_KEY, deploymentKey);
                            resultMap.put(DESCRIPTION_KEY, updateInfo.get(DESCRIPTION_KEY));
                            resultMap.put(LABEL_KEY, updateInfo.get(LABEL_KEY));
                            resultMap.put(APP_VERSION_KEY, updateInfo.get(APP_VERSION_KEY));
                            resultMap.put(IS_MANDATORY_KEY, updateInfo.get(IS_MANDATORY_KEY));
                            resultMap.put(PACKAGE_HASH_KEY, updateInfo.get(PACKAGE_HASH_KEY));
                            resultMap.put("packageSize", updateInfo.get("packageSize"));
                            resultMap.put("downloadUrl", updateInfo.get("downloadUrl"));
                            callback.onResult(true, null, resultMap);
                        } else {
                            if (callback != null) {
                                callback.onResult(false, null, null);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Posts a deployment outcome for pkg to reportStatus/deploy. The body starts with the
     * configured appVersion, deploymentKey and optional clientUniqueId. When pkg is given, its
     * label and appVersion are added, and status must be one of the AcquisitionStatus values. The
     * previous label or version and the previous deployment key are added only when they are
     * non-null.
     */
    public void reportStatusDeploy(Map<String, Object> pkg,
                                   String status,
                                   String previousLabelOrAppVersion,
                                   String previousDeploymentKey, final ICallback callback) {
        final String url = serverUrl + "reportStatus/deploy";
        JSONObject body = new JSONObject();

        try {
            body.put("appVersion", appVersion);
            body.put(DEPLOYMENT_KEY, deploymentKey);
            if (clientUniqueId != null) {
                body.put(CLIENT_UNIQUE_ID_KEY, clientUniqueId);
            }
            if (pkg != null) {
                body.put(LABEL_KEY, pkg.get(LABEL_KEY));
                // Overwrites the configured appVersion put above; with org.json, a null value
                // removes the key instead.
                body.put(APP_VERSION_KEY, pkg.get(APP_VERSION_KEY));
                switch (status) {
                    case AcquisitionStatus.DEPLOYMENT_SUCCEED:
                    case AcquisitionStatus.DEPLOYMENT_FAILED:
                        body.put("status", status);
                        break;
                    // Any other status string ends the call here with a failure, and no request is
                    // sent. Without a pkg, the status is neither checked nor sent.
                    default:
                        if (callback != null) {
                            callback.onResult(false, "Unrecognized status:" + status, null);
                        }
                        return;
                }
            }
            if (previousLabelOrAppVersion != null) {
                body.put("previousLabelOrAppVersion", previousLabelOrAppVersion);
            }
            if (previousDeploymentKey != null) {
                body.put("previousDeploymentKey", previousDeploymentKey);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postRequest(url, body, callback);
    }

    /**
     * Posts to reportStatus/download with the client id, the deployment key and, when packageInfo
     * has one, its label.
     */
    public void reportStatusDownload(Map<String, Object> packageInfo, final ICallback callback) {
        final String url = serverUrl + "reportStatus/download";
        JSONObject body = new JSONObject();
        try {
            body.put(CLIENT_UNIQUE_ID_KEY, clientUniqueId);
            body.put(DEPLOYMENT_KEY, deploymentKey);
            if (packageInfo != null && packageInfo.containsKey(LABEL_KEY)) {
                body.put(LABEL_KEY, packageInfo.get(LABEL_KEY));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postRequest(url, body, callback);
    }

    /**
     * Sends body by POST and reduces the reply to success or failure. The adapter's error text
     * comes first; failing that, any status other than 200 is reported as code:body, e.g.
     * 500:error. On success no data is returned. With a null callback the reply is dropped.
     */
    private void postRequest(String url, JSONObject body, final ICallback callback) {
        httpRequester.post(url, body, new ICallback() {
            @Override
            public void onResult(boolean isSuccess, String errorMessage, Map<String, Object> result) {
                if (callback != null) {
                    if (errorMessage != null) {
                        callback.onResult(false, errorMessage, null);
                    } else if ((Integer) result.get(STATUS_CODE) != 200) {
                        callback.onResult(false, result.get(STATUS_CODE) + ":" + result.get("body"), null);
                    } else {
                        callback.onResult(true, null, null);
                    }
                }
            }
        });
    }

    /**
     * Holds the only two status strings reportStatusDeploy accepts; the private constructor keeps
     * the class from being instantiated.
     */
    public static class AcquisitionStatus {
        public static final String DEPLOYMENT_SUCCEED = "DeploymentSucceeded";
        public static final String DEPLOYMENT_FAILED = "DeploymentFailed";

        private AcquisitionStatus() {
        }
    }
}
