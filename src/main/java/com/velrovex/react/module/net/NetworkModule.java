/*
 * Bridges HTTP requests from React Native JS to a Retrofit HttpApi and reports each outcome as an
 * event. request turns the JS map into a RequestConfig, and buildCall chooses the HttpApi method
 * by verb. For post and patch, a map holding "_parts" is sent as multipart; all other data goes
 * through toJsonBody. Each accepted request takes an ID from a shared atomic counter, and that ID
 * is returned through the callback before the call is enqueued. The asynchronous result is then
 * emitted as a success or fail event carrying the ID, response data, status, headers and the
 * original request map as config.
 */
package com.velrovex.react.module.net;

import android.net.Uri;

import com.velrovex.base.net.bean.CECErrorResponseBody;
import com.velrovex.react.module.util.ECUtilModule;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

import app.network.ApiClient;
import app.bridge.HttpRequestHelper;
import app.log.Logger;
import app.net.callback.ErrorResponses;
import retrofit2.Call;
import retrofit2.Response;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import networkbridge.HttpApi;
import networkbridge.MultipartBodyBuilder;
import networkbridge.RequestConfig;

public class NetworkModule extends ReactContextBaseJavaModule {

    /**
     * Shared by every call on this module instance, so incrementAndGet keeps IDs distinct even
     * when request runs on several threads. The first ID handed out is 1.
     */
    private AtomicInteger mRequestID = new AtomicInteger(0);
    private static final String RN_OBJECT_NAME = "ECNetwork";
    /**
     * Event names passed to ECUtilModule.emit: the success event for status 200 or 201, and the
     * fail event for any other status or a transport failure.
     */
    private static final String SUCCESS_EVENT_NAME = "didCompleteSuccessResponse";
    private static final String FAIL_EVENT_NAME = "didCompleteFailResponse";

    private static final String METHOD_HEAD = "head";
    private static final String METHOD_GET = "get";
    private static final String METHOD_DELETE = "delete";
    private static final String METHOD_PATCH = "patch";
    private static final String METHOD_POST = "post";
    private static final String METHOD_PUT = "put";
    private static final String METHOD_SELECTHOMETABINDEX = "selectHomeTabIndex";

    private HttpApi mService;

    public NetworkModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // The HttpApi proxy is created once per module from the shared ApiClient instance and
        // reused for all requests.
        mService = ApiClient.Companion.getInstance().create(HttpApi.class);
    }

    /**
     * 根据method构造Call 对象.
     *
     * @param requestConfig 网络访问配置.
     */
    private Call<ResponseBody> buildCall(RequestConfig requestConfig) {
        // A null config, or a method other than the six handled verbs, yields null, and request
        // treats null as nothing to send.
        if (requestConfig == null) {
            return null;
        }
        String method = requestConfig.getMethod();
        // The String switch matches case-sensitively against the lowercase constants, so "GET"
        // falls to default and returns null.
        switch (method) {
            case METHOD_GET:
                return mService.get(requestConfig.getUrl());
            case METHOD_HEAD:
                return mService.head(requestConfig.getUrl());
            case METHOD_DELETE:
                return mService.delete(requestConfig.getUrl());
            case METHOD_PUT:
                // PUT always sends its data through toJsonBody and has no multipart branch, unlike
                // patch and post.
                return mService.putFields(requestConfig.getUrl(),
                        HttpRequestHelper.toJsonBody(requestConfig.getData()));
            case METHOD_PATCH:
                Object data = requestConfig.getData();
                if (data instanceof Map) {
                    Map map = (Map) data;
                    // Only a map carrying a "_parts" key is built into a multipart body. Any other
                    // data, including a non-map, goes to toJsonBody.
                    if (map.containsKey("_parts")) {
                        return mService.patchBody(requestConfig.getUrl(),
                                MultipartBodyBuilder.buildMultipartBody(map));
                    }
                }
                return mService.patchFields(requestConfig.getUrl(), HttpRequestHelper.toJsonBody(data));
            case METHOD_POST:
                data = requestConfig.getData();
                if (data instanceof Map) {
                    Map map = (Map) data;
                    if (map.containsKey("_parts")) {
                        return mService.postMultipartBody(requestConfig.getUrl(),
                                MultipartBodyBuilder.buildMultipartBody(map));
                    }
                }
                return mService.postFields(requestConfig.getUrl(),
                        HttpRequestHelper.toJsonBody(data));
            default:
                return null;
        }
    }

    @Override
    public String getName() {
        return RN_OBJECT_NAME;
    }

    private String getBodyString(Map map) {
        if (map == null) {
            return Uri.EMPTY.toString();
        }
        JSONObject jsonObject = new JSONObject(map);
        Logger.debug("jsonObject: " + jsonObject.toString());
        return jsonObject.toString();
    }

    /**
     * Copies each response header name into a JS map. OkHttp's Headers.get returns the last value
     * for a repeated name, so only that value is kept.
     */
    private WritableMap getHeader(Response<ResponseBody> response) {
        WritableMap headerMap = Arguments.createMap();
        if (response.headers() != null) {
            for (String name : response.headers().names()) {
                headerMap.putString(name, response.headers().get(name));
            }
        }
        return headerMap;
    }

    @ReactMethod
    public void request(ReadableMap requestMap, Callback callback) {
        // Missing arguments, a config that cannot be built, or a call that cannot be built all
        // return without invoking the callback, so JS gets neither a request ID nor an event.
        if (requestMap == null || callback == null) {
            return;
        }
        RequestConfig requestConfig = RequestConfig.fromMap(requestMap.toHashMap());
        if (requestConfig == null) {
            return;
        }
        Call<ResponseBody> call;
        try {
            call = buildCall(requestConfig);
        } catch (IllegalArgumentException e) {
            // A multipart form whose parts cannot all be read builds no call.
            return;
        }
        if (call == null) {
            return;
        }
        // The ID is drawn only once a call exists, so skipped requests use no number. It is handed
        // to the callback before enqueue, so the ID is passed to JS before the request starts.
        int requestID = mRequestID.incrementAndGet();
        Logger.info("requestID:" + requestID + " requestMap:" + requestMap.toHashMap().toString());
        callback.invoke(requestID);
        enqueueRequest(call, requestMap, requestID);
    }

    private void enqueueRequest(Call<ResponseBody> call, final ReadableMap request, final int requestID) {
        if (call == null) {
            return;
        }
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Logger.debug("requestID:" + requestID + " status:" + response.code());
                // Only 200 and 201 count as success; a 202, 204 or 304 is reported through the
                // fail path with its own status code.
                if (response.code() == 200 || response.code() == 201) {
                    onNetworkSucceed(requestID, request, response);
                } else {
                    onNetworkFailed(requestID, request, response, null);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Logger.debug("requestID:" + requestID + " onFailure:" + t.toString());
                // A transport error has no Response, so null is passed and onNetworkFailed builds
                // its result from the Throwable instead.
                onNetworkFailed(requestID, request, null, t);
            }
        });
    }

    /**
     * 网络失败后的处理.
     */
    private void onNetworkFailed(int requestID, ReadableMap request, Response<ResponseBody> response, Throwable t) {
        WritableNativeMap writableNativeMap = Arguments.makeNativeMap(request.toHashMap());

        WritableMap newResponse = Arguments.createMap();
        WritableMap failResult = Arguments.createMap();

        // With an HTTP response, data comes from the body if there is one, otherwise from the
        // error body through putParsedData, otherwise it is left empty. A read failure also leaves
        // data empty and logs the message.
        if (response != null) {
            try {
                if (response.body() == null) {
                    if (response.errorBody() == null) {
                        newResponse.putString("data", Uri.EMPTY.toString());
                    } else {
                        String result = response.errorBody().string();
                        MultipartBodyBuilder.putParsedData(newResponse, result);
                    }
                } else {
                    // Retrofit sets body only for 2xx codes, so a 202 lands here, and its body is
                    // passed as a raw string rather than parsed.
                    newResponse.putString("data", response.body().string());
                }
            } catch (IOException e) {
                newResponse.putString("data", Uri.EMPTY.toString());
                Logger.error(e.getMessage());
            }
            newResponse.putInt("status", response.code());
            newResponse.putString("statusText", response.message());
            newResponse.putMap("headers", getHeader(response));
            failResult.putMap("config", writableNativeMap);
            // code carries the HTTP status as text, so a 404 response gives "404".
            failResult.putString("code", String.valueOf(response.code()));
        } else if (t != null) {
            // With no response, ErrorResponses tries to turn the Throwable into an error body. If
            // it returns null, status becomes -1 and statusText becomes the exception message.
            CECErrorResponseBody errorBody = ErrorResponses.toErrorBody(t);
            if (errorBody == null) {
                newResponse.putString("data", Uri.EMPTY.toString());
                newResponse.putInt("status", -1);
                newResponse.putString("statusText", t.getMessage());
                failResult.putString("code", Uri.EMPTY.toString());
            } else {
                newResponse.putString("data", errorBody.getMessage());
                newResponse.putInt("status", errorBody.getStatusCode());
                newResponse.putString("statusText", errorBody.getErrorMsg());
                failResult.putString("code", errorBody.getErrorCode());
            }
            newResponse.putMap("headers", Arguments.createMap());
            failResult.putMap("config", writableNativeMap);
        }

        // The fail event nests two levels: result.response holds config and code, and
        // result.response.response holds data, status, statusText and headers.
        failResult.putMap("response", newResponse);

        WritableMap result = Arguments.createMap();
        result.putInt("requestId", requestID);
        result.putMap("response", failResult);
        sendFailEvent(result);
    }

    /**
     * 网络成功后的处理.
     */
    private void onNetworkSucceed(int requestID, ReadableMap request, Response<ResponseBody> response) {
        WritableMap wMap = Arguments.createMap();
        // A read error is logged, and the event is still built with status, headers and config but
        // no data.
        try {
            if (response.body() == null) {
                return;
            }
            String result = response.body().string();
            MultipartBodyBuilder.putParsedData(wMap, result);
        } catch (IOException e) {
            Logger.error(e.getMessage());
        }
        wMap.putInt("status", response.code());
        wMap.putString("statusText", response.message());
        wMap.putMap("headers", getHeader(response));
        // Unlike the fail event, config sits in the same map as data and status, one level below
        // the request ID.
        wMap.putMap("config", Arguments.makeNativeMap(request.toHashMap()));

        WritableMap result = Arguments.createMap();
        result.putInt("requestId", requestID);
        result.putMap("response", wMap);
        sendSuccessEvent(result);
    }

    private void sendFailEvent(WritableMap map) {
        ECUtilModule.emit(FAIL_EVENT_NAME, map);
    }

    private void sendSuccessEvent(WritableMap map) {
        ECUtilModule.emit(SUCCESS_EVENT_NAME, map);
    }
}
