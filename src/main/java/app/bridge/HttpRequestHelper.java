/*
 * Turns a request description (method name, URL and data) into a Retrofit call on the given
 * HttpApi, and offers a helper that serializes body data to JSON. createRequest picks the HttpApi
 * method from the lowercase method name. It returns null when either argument is null, when the
 * method is unknown, or when a request that needs a body lacks usable data. The caller gets an
 * unexecuted Call and must enqueue or execute it itself.
 */
package app.bridge;

import android.net.Uri;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import networkbridge.HttpApi;
import networkbridge.RequestConfig;

import com.google.gson.Gson;

import retrofit2.Call;

public class HttpRequestHelper {
    /**
     * Only a Map or a List is handed to Gson for serializing. Any other value, null included,
     * yields the string form of Uri.EMPTY instead.
     */
    public static String toJsonBody(Object data) {
        if (!(data instanceof Map) && !(data instanceof List)) {
            return Uri.EMPTY.toString();
        }
        return new Gson().toJson(data);
    }

    public static Call<ResponseBody> createRequest(HttpApi httpApi, RequestConfig params) {
        if (params == null) {
            return null;
        }
        if (httpApi == null) {
            return null;
        }
        // The data is read once and used as a body only for post, patch and put.
        Object config = params.getData();
        String method = params.getMethod();
        // 65535, the char maximum, marks no match; it falls to the default branch below and yields
        // null.
        char methodIndex = 65535;
        // Each case checks equals after the hash, so a different string with the same hash is not
        // taken for that method; matching is case-sensitive, so "GET" finds no case.
        switch (method.hashCode()) {
            case 102230:
                if (method.equals("get")) {
                    methodIndex = 0;
                    break;
                }
                break;
            case 3198432:
                if (method.equals("head")) {
                    methodIndex = 1;
                    break;
                }
                break;
            case 3446944:
                if (method.equals("post")) {
                    methodIndex = 2;
                    break;
                }
                break;
            case 106438728:
                if (method.equals("patch")) {
                    methodIndex = 3;
                    break;
                }
                break;
            case -1335458389:
                if (method.equals("delete")) {
                    methodIndex = 4;
                    break;
                }
                break;
            case 111375:
                if (method.equals("put")) {
                    methodIndex = 5;
                    break;
                }
                break;
        }
        // get, head and delete pass only the URL, and the data is not sent.
        switch (methodIndex) {
            case 0:
                return httpApi.get(params.getUrl());
            case 1:
                return httpApi.head(params.getUrl());
            case 2:
                if (config == null) {
                    return null;
                }
                // A Map holding a "_parts" key is refused with null instead of being serialized,
                // so post goes out only with a JSON body.
                if ((config instanceof Map) && ((Map) config).containsKey("_parts")) {
                    return null;
                }
                return httpApi.postFields(params.getUrl(), toJsonBody(config));
            case 3:
                if (config == null) {
                    return null;
                }
                if ((config instanceof Map) && ((Map) config).containsKey("_parts")) {
                    return null;
                }
                return httpApi.patchFields(params.getUrl(), toJsonBody(config));
            case 4:
                return httpApi.delete(params.getUrl());
            case 5:
                if (config == null) {
                    return null;
                }
                // put sends config.toString() as the body rather than passing it through
                // toJsonBody, so it has no Map or List check and no "_parts" check.
                return httpApi.putFields(params.getUrl(), config.toString());
            default:
                return null;
        }
    }
}
