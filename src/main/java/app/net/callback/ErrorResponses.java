/*
 * Converts request failures into CECErrorResponseBody values. A NetworkException maps to a fixed
 * network-unavailable body. A Retrofit HttpException has its error body read and parsed with Gson.
 * Any other throwable is wrapped with its own message in three fields. readBody decodes a response
 * body as text with the charset from its Content-Type, and falls back to UTF-8.
 */
package app.net.callback;

import com.velrovex.base.net.bean.CECErrorResponseBody;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import app.log.Logger;
import app.network.NetworkException;

import com.google.gson.Gson;

import retrofit2.HttpException;
import retrofit2.Response;

public class ErrorResponses {

    public static final Charset UTF8 = StandardCharsets.UTF_8;

    public static String readBody(ResponseBody body) throws IOException {
        if (body == null) return "";
        // The source is asked for as many bytes as it can give, so its buffer holds the entire
        // body before decoding.
        BufferedSource source = body.source();
        // 读取的字节上限
        source.request(Long.MAX_VALUE);
        Buffer buffer = source.getBuffer();
        // 从Content-Type获取字符集
        Charset charset = UTF8;
        MediaType mediaType = body.contentType();
        if (mediaType != null) charset = mediaType.charset(UTF8);
        if (charset == null) {
            charset = UTF8;
        }
        // Reading from a clone leaves the body's own buffer unconsumed.
        return buffer.clone().readString(charset);
    }

    public static CECErrorResponseBody toErrorBody(Throwable throwable) {
        if (throwable instanceof NetworkException) {
            return new CECErrorResponseBody(
                    -1,
                    "网络不可用，请检查网络设置",
                    "网络不可用，请检查网络设置",
                    "NETWORK_UNAVAILABLE",
                    "NETWORK_UNAVAILABLE",
                    "网络不可用，请检查网络设置");
        }
        if (throwable instanceof HttpException) {
            HttpException httpException = (HttpException) throwable;
            try {

                Response<?> httpResponse = httpException.response();
                // The result is null when the exception has no response or no error body, or when
                // reading or parsing fails, and the failure is logged.
                if (httpResponse == null) return null;
                ResponseBody responseBody = httpResponse.errorBody();
                if (responseBody != null) {
                    String body = readBody(responseBody);
                    Gson jsonConverter = new Gson();
                    return jsonConverter.fromJson(body, CECErrorResponseBody.class);
                }
            } catch (Exception e) {
                Logger.error(e.getMessage());
            }
            return null;
        } else {
            return new CECErrorResponseBody(
                    -1,
                    throwable.getMessage(),
                    throwable.getMessage(),
                    "",
                    "",
                    throwable.getMessage());
        }
    }

}
