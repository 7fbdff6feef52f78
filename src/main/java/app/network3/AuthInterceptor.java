/*
 * Inspects OkHttp responses for error codes carried in a JSON body and reacts to them. Public
 * oauth and auth URLs pass straight through. For other 200 responses, the body is read without
 * consuming it and parsed as BaseResponse. Code 655 shows a login-expired message and 657 opens an
 * update notice. Code 652 starts a synchronized token refresh through a lazily looked-up OAuth
 * provider, then resends the request with the new authorization header. Every other outcome
 * returns the original response.
 */
package app.network3;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import app.apptype.AppApplication;
import app.apptype.OauthSession;
import app.apptype.UserSession;
import app.bootstrap.ModuleRegistry;
import app.cache.ObjectCacheUtil;
import app.cache.TaggedMap;
import app.network.response.BaseResponse;
import app.res.StringResources;
import app.route.RouteNavigator;
import cec.stack.StackInfo;

import com.velrovex.base.bean.OauthEntity;
import com.velrovex.base.route.action.CECActionService;
import com.velrovex.route.face.ICTProvider;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.GzipSource;

/**
 * @method 网络拦截
 * **/
public class AuthInterceptor implements Interceptor {
    /**
     * Filled on the first token refresh from the module registry and then reused.
     */
    public ICTProvider oauthProvider;

    public final Charset charset = StandardCharsets.UTF_8;
    /**
     * Time of the last update notice shown, used to drop repeat notices within 500 ms.
     */
    public volatile long lastNoticeTime = 0;
    public Gson gson = new Gson();
    /**
     * Nothing opens while an UpdateNotice module is already on the stack. A notice also stays
     * closed within 500 ms of the last one; e.g. two 657 responses 200 ms apart open only one. The
     * timestamp moves only when a notice is actually opened.
     */
    public final synchronized void showUpdateNotice() {
        List<StackInfo> usingInfo = CECActionService.getInstance().getStacks();
        boolean shouldShow = true;
        for (StackInfo item : usingInfo) {
            if ("UpdateNotice".equals(item.getModuleName())) {
                shouldShow = false;
                break;
            }
        }
        if (shouldShow){
            if (System.currentTimeMillis() - lastNoticeTime < 500) return;
            lastNoticeTime = System.currentTimeMillis();
            RouteNavigator.performRnRoute("UpdateNotice", null, false);
        }

    }

    public final String readBody(Response response) throws IOException {
        ResponseBody responseBody = response.body();
        Headers headers = response.headers();
        // With no body, the empty Uri's string form is returned.
        if (responseBody == null) return Uri.EMPTY.toString();
        BufferedSource source = responseBody.source();
        // Buffers the entire body in the source so it can be read from a copy, leaving the body
        // itself unconsumed for code further up the chain.
        source.request(Long.MAX_VALUE);
        Buffer buffer = source.getBuffer();
        // 有些接口返回的body采用了gzip进行了压缩，需要先进性解压
        if ("gzip".equalsIgnoreCase(headers.get("Content-Encoding"))) {
            GzipSource gzippedResponseBody = null;
            try {
                // The clone is decompressed, so the shared buffer stays compressed for the
                // response's real consumer.
                gzippedResponseBody = new GzipSource(buffer.clone());
                buffer = new Buffer();
                buffer.writeAll(gzippedResponseBody);
            } finally {
                if (gzippedResponseBody != null) {
                    gzippedResponseBody.close();
                }

            }
        }
        // Falls back to UTF-8 when there is no content type or it names no charset.
        Charset charset = this.charset;
        MediaType contentType = responseBody.contentType();
        if (contentType != null) {
            charset = contentType.charset(this.charset);
        }
        if (charset == null) {
            charset = this.charset;
        }
        return buffer.clone().readString(charset);
    }

    /**
     * Responses other than 200, or without a body, are passed through untouched before any
     * parsing.
     */
    public final Response handleResponse(Chain chain, Request request, Response response) throws IOException {
        if (response.code() != 200) {
            return response;
        }
        if (response.body() == null) {
            return response;
        }
        String bodyString = readBody(response);
        try {
            // Gson yields null for an empty body, and that case returns the response unchanged.
            BaseResponse baseResponse = new Gson().fromJson(bodyString,BaseResponse.class);
            if(baseResponse==null){
                return response;
            }
            Log.i("测试网络请求", "interceptWithTerminalV2: "+baseResponse.getErrorCode());
            // Only 652 replaces the response. 655 and 657 trigger a message or notice while the
            // original response is still returned.
            if (baseResponse.getErrorCode() == 655) {
                showMessage(baseResponse.getMessage());
            } else if (baseResponse.getErrorCode() == 652) {
                //retry with refresh token
                return retryWithRefreshedToken(chain,response,request,652);
            } else if (baseResponse.getErrorCode() == 657) {
                showUpdateNotice();
            }
        } catch (JsonSyntaxException|IOException m) {
            // A body that is not valid JSON is logged and the original response is returned.
            m.printStackTrace();
        }
        //if no need retry handle, return original response
        return response;

    }

    /**
     * An empty server message falls back to the app's login-required string.
     */
    public final void showMessage(String message) {
        String msg = TextUtils.isEmpty(message) ? AppApplication.getAppContext().getString(StringResources.LOGIN_REQUIRED) : message;
        RouteNavigator.showLoginExpired(msg);
    }

    /**
     * Synchronized, so concurrent 652 responses refresh one at a time. If the stored authorization
     * header already differs from the one this request carried, the request is resent with the
     * stored header and no refresh happens. Otherwise the provider's refreshTokenAndLogin result
     * decides the outcome. Only a successful refresh with token data resends the request. Each
     * failure shows a login message and returns the original response.
     */
    public final synchronized Response retryWithRefreshedToken(Chain chain,Response response,Request request,int rolesChangedCode) throws IOException {
        Response response1 = response;
        String authorization = OauthSession.getAuthorizationHeader();
        //check empty
        if(TextUtils.isEmpty(authorization)){
            RouteNavigator.showLoginExpired( AppApplication.getAppContext().getString(StringResources.LOGIN_REQUIRED) );
            return response1;
        }
        //check already changed by other threads
        if(!authorization.equals(request.headers().get("authorization"))){
            Headers authHeaders = request.headers()
                    .newBuilder()
                    .removeAll("authorization")
                    .add("authorization", authorization)
                    .build();
            Request newRequest = request.newBuilder()
                    .headers(authHeaders)
                    .build();
            // response1 is still the original response here; closing it before proceeding again
            // releases its body.
            response1.close();
            return chain.proceed(newRequest);
        }
        //refresh logic
        if(oauthProvider == null) oauthProvider = (ICTProvider) ModuleRegistry.getInstance().getModule("/user/provider/oauth").navigate();
        if(oauthProvider == null){
            throw new IllegalArgumentException("需要OauthProvider以获取鉴权信息");
        }
        response1 = (Response) oauthProvider.call("refreshTokenAndLogin");
        // A null result from the provider counts as not logged in.
        if(response1 == null){
            //登陆失败
            showMessage("账号未登录，请先登录");
            return response;
        }else if(response1.code() == 200 && response1.body() != null){
            String refreshBody;
            try {
                // The refresh response is closed in finally even if reading its body fails.
                refreshBody = readBody(response1);
            } finally {
                response1.close();
            }
            TypeToken<BaseResponse<OauthEntity>> typeToken = new TypeToken<BaseResponse<OauthEntity>>(){};
            Type type = typeToken.getType();
            try {
                BaseResponse<OauthEntity> baseResponse = gson.fromJson(refreshBody, type);
                // Error code 652 from the refresh itself ends the attempt with the server's
                // message. Error code 0 with token data stores the new session. Any other code
                // shows the message and returns the original response.
                if(baseResponse.getErrorCode() == 0 || baseResponse.getErrorCode() == 652){
                    if(baseResponse.getErrorCode() == 652){
                        //显示提示对话框
                        showMessage(baseResponse.getMessage());
                        return response;
                    }else if(baseResponse.getErrorCode() == 0){
                        OauthEntity oauthEntity = baseResponse.getData();
                        if(oauthEntity == null){
                            //无法鉴权的提示应该需要后台返回
                            showMessage(baseResponse.getMessage());
                            return response;
                        }
                        // Built as token type, a space, then access token, e.g. tokenType Bearer
                        // and token abc gives "Bearer abc".
                        authorization = oauthEntity.getTokenType() + " " + oauthEntity.getAccessToken();
                        OauthSession.saveOauthEntity(oauthEntity);
                        //广播刷新token
                        ObjectCacheUtil.enqueueTaggedMap(new TaggedMap("refreshToken", null));

                    }
                    if(TextUtils.isEmpty(authorization)){
                        //无法鉴权的提示应该需要后台返回
                        showMessage(baseResponse.getMessage());
                        return response;
                    }
                }else{
                    //无法鉴权的提示应该需要后台返回
                    showMessage(baseResponse.getMessage());
                    return response;
                }
            }catch (JsonSyntaxException e){
                e.printStackTrace();
                showMessage("账号未登录，请先登录");
                return response;
            }

            Headers authHeaders = request.headers()
                    .newBuilder()
                    .removeAll("authorization")
                    .add("authorization", authorization)
                    .build();
            Request newRequest = request.newBuilder()
                    .headers(authHeaders)
                    .build();
            // The original response is closed before the retry so its connection and body are
            // released.
            response.close();
            // handleResponse passes 652, which is stored on UserSession before the user info
            // refresh.
            if(rolesChangedCode == 652){
                UserSession.rolesChangedCode = rolesChangedCode;
            }
            //处理角色信息变更
            UserSession.refreshUserInfo();
            return chain.proceed(newRequest);
        }else{
            // A refresh response that is not 200 or has no body is closed, and the login prompt is
            // shown.
            response1.close();
            showMessage("账号未登录，请先登录");
        }
        return response;
    }


    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The request always goes out first; all handling below works on its response.
        Response response = chain.proceed(request);
        // only 200, 401 and 655 responses are inspected
        if( response.code() != 200 && response.code() != 401 && response.code() != 655){
            return response;
        }
        //登录、注册等接口直接返回
        String urlSpec = request.url().toString();
        // A plain substring match on the full URL, so any URL containing either path, query
        // included, skips handling.
        if (urlSpec.contains("/public/oauth") || urlSpec.contains("/public/auth")) return response;
        // handleResponse still returns 401 and 655 responses unchanged, since it only parses 200
        // responses.
        return handleResponse(chain,request,response);
    }
}
