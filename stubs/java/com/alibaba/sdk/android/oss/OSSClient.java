/*
 * Stand-in for the OSS SDK's OSSClient (not served here). Objects live in the backend stand-in:
 * PUT and GET http://<endpoint>/oss/object (JSON: bucket, key, securityToken, base64 content).
 * Calls run on a background thread and report through the callback, as the SDK does.
 */
package com.alibaba.sdk.android.oss;

import android.content.Context;
import android.util.Base64;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OSSClient implements OSS {

    private static final OkHttpClient HTTP = new OkHttpClient();
    private final String endpoint;
    private final OSSCredentialProvider credentialProvider;

    /**
     * The context and configuration are not used here, so the timeouts and retry settings that the
     * SDK takes from ClientConfiguration have no effect.
     */
    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider, ClientConfiguration configuration) {
        this.endpoint = endpoint.startsWith("http") ? endpoint : "http://" + endpoint;
        this.credentialProvider = credentialProvider;
    }

    private HttpUrl objectUrl(String bucket, String key) {
        HttpUrl base = HttpUrl.parse(endpoint);
        if (base == null) throw new IllegalArgumentException("bad endpoint " + endpoint);
        return base.newBuilder().encodedPath("/oss/object").addQueryParameter("bucket", bucket).addQueryParameter("key", key).build();
    }

    private String send(Request request) throws IOException, ServiceException {
        try (Response response = HTTP.newCall(request).execute()) {
            String body = response.body() == null ? "" : response.body().string();
            if (!response.isSuccessful()) throw new ServiceException(response.code(), body);
            return body;
        }
    }

    /**
     * Each call starts a new thread and returns nothing, unlike the SDK, which returns an
     * OSSAsyncTask for cancelling or waiting on the request.
     */
    @Override
    public void asyncGetObject(GetObjectRequest request, OSSCompletedCallback<GetObjectRequest, GetObjectResult> callback) {
        new Thread(() -> {
            try {
                Request.Builder http = new Request.Builder().url(objectUrl(request.getBucketName(), request.getObjectKey()));
                if (request.isAuthorizationRequired()) http.header("x-oss-security-token", credentialProvider.getSecurityToken());
                JsonObject json = JsonParser.parseString(send(http.get().build())).getAsJsonObject();
                byte[] content = Base64.decode(json.get("content").getAsString(), Base64.NO_WRAP);
                callback.onSuccess(request, new GetObjectResult(new ByteArrayInputStream(content)));
            } catch (ServiceException e) {
                callback.onFailure(request, null, e);
            } catch (Exception e) {
                callback.onFailure(request, new ClientException(e.getMessage(), e), null);
            }
        }, "oss-get").start();
    }

    @Override
    public void asyncResumableUpload(ResumableUploadRequest request, OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult> callback) {
        new Thread(() -> {
            try {
                // The whole file is read into memory and sent in one PUT, with none of the SDK's
                // parts or checkpoints, so progress is reported once, at the end.
                byte[] bytes = Files.readAllBytes(new File(request.getUploadFilePath()).toPath());
                JsonObject json = new JsonObject();
                json.addProperty("securityToken", credentialProvider.getSecurityToken());
                json.addProperty("content", Base64.encodeToString(bytes, Base64.NO_WRAP));
                RequestBody body = RequestBody.create(MediaType.parse("application/json"), json.toString());
                send(new Request.Builder().url(objectUrl(request.getBucketName(), request.getObjectKey())).put(body).build());
                if (request.getProgressCallback() != null) {
                    request.getProgressCallback().onProgress(request, bytes.length, bytes.length);
                }
                callback.onSuccess(request, new ResumableUploadResult(request.getObjectKey()));
            } catch (ServiceException e) {
                callback.onFailure(request, null, e);
            } catch (Exception e) {
                callback.onFailure(request, new ClientException(e.getMessage(), e), null);
            }
        }, "oss-upload").start();
    }
}
