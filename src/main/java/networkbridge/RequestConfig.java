/*
 * Request options read from a bridge map into plain fields. fromMap requires both url and method
 * and copies each optional key only when it is present. Headers and params are kept only when they
 * are maps, and data only when it is a map or a list. Absent options keep Java defaults: null, 0
 * or false.
 */
package networkbridge;

import java.util.List;
import java.util.Map;
import java.util.Objects;

public class RequestConfig {
    public String url;
    public String method;
    public String baseUrl;
    public double maxContentLength;
    public int timeout;

    public String responseType;
    public boolean withCredentials;

    public Map params;
    public Map headers;
    public Object data;

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public Object getData() {
        return data;
    }

    public static RequestConfig fromMap(Map configMap) {
        // A null map throws NullPointerException with this message, while a map lacking url or
        // method returns null instead.
        Objects.requireNonNull(configMap, "RNNetworkConfig generateConfig map is null");
        RequestConfig requestConfig = new RequestConfig();
        if (configMap.containsKey("url") && configMap.containsKey("method")) {
            // url and method must be strings; any other type throws ClassCastException here.
            requestConfig.url = (String) configMap.get("url");
            requestConfig.method = (String) configMap.get("method");
            if (configMap.containsKey("baseURL")) {
                requestConfig.baseUrl = (String) configMap.get("baseURL");
            }
            if (configMap.containsKey("headers") && configMap.get("headers") instanceof Map)
                requestConfig.headers = (Map) configMap.get("headers");
            if (configMap.containsKey("params") && configMap.get("params") instanceof Map)
                requestConfig.params = (Map) configMap.get("params");
            // Any other data type, such as a plain string body, is dropped and data stays null.
            if (configMap.containsKey("data") && (configMap.get("data") instanceof Map || configMap.get("data") instanceof List)) {
                requestConfig.data = configMap.get("data");
            }

            // The cast unboxes, so the value must be a Double; an Integer throws
            // ClassCastException and a null value throws NullPointerException.
            if (configMap.containsKey("maxContentLength"))
                requestConfig.maxContentLength = (double) configMap.get("maxContentLength");
            if (configMap.containsKey("responseType"))
                requestConfig.responseType = (String) configMap.get("responseType");
            // withCredentials must be a Boolean and timeout an Integer, under the same unboxing
            // casts.
            if (configMap.containsKey("withCredentials"))
                requestConfig.withCredentials = (boolean) configMap.get("withCredentials");
            if (configMap.containsKey("timeout")) requestConfig.timeout = (int) configMap.get("timeout");
        } else {
            return null;
        }
        return requestConfig;
    }

}
