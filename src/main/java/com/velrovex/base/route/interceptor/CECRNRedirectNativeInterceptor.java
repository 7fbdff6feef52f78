/*
 * Works as an ARouter interceptor that turns some React Native routes into native ones. init fills
 * a static map from RN paths to native paths, and process reads it. process acts only on postcards
 * whose path is /rn/common. For those, it takes the protocolUri extra, looks up that URI's path in
 * the map, and on a match interrupts the original navigation and starts the native route with the
 * query carried over. Every other case, including any exception, ends in onContinue, so the
 * postcard goes on unchanged.
 */
package com.velrovex.base.route.interceptor;

import app.route.RouteNavigator;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import app.activity.ActivityStack;
import json.JsonBuilder;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.velrovex.base.ui.CECBaseActivity;
import com.velrovex.base.util.StringUtils3;
import com.velrovex.base.util.UriUtils;

import java.util.HashMap;

/**
 * rn跳转native路由拦截器
 * 按照 /rn/moduleName -> native路径 进行的配置为一个 HashMap
 */
@Interceptor(name = CECRNRedirectNativeInterceptor.PATH_NEED_TO_UPDATE, priority = 1)
public class CECRNRedirectNativeInterceptor implements IInterceptor {

    public static final String PATH_NEED_TO_UPDATE = "PATH_NEED_TO_UPDATE";
    public static final String PATH_RN_COMMON = "/rn/common";
    /**
     * The map is static and empty until ARouter calls init; before that, process finds no match
     * and forwards every postcard.
     */
    private static HashMap<String, String> rn2NativeHashMap = new HashMap<String, String>();

    @Override
    public void init(Context context) {
        rn2NativeHashMap.put("/rn/AfterSaleDetail", "/order/salesReturnDetail");
        rn2NativeHashMap.put("/rn/Chat", "/im/conversation");

    }

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {

        try {
            String path = postcard.getPath();

            if (CECRNRedirectNativeInterceptor.PATH_RN_COMMON.equals(path)) {
                Bundle extras = postcard.getExtras();
                if (extras != null) {
                    // A missing extra gives an empty default, which the isNotEmpty check then
                    // rejects.
                    String protocolUri = extras.getString("protocolUri", "");
                    if (StringUtils3.isNotEmpty(protocolUri)) {
                        Uri mUri = Uri.parse(protocolUri);
                        String mPath = mUri.getPath();
                        String nativePath =  rn2NativeHashMap.get(mPath);
                        if (StringUtils3.isNotEmpty(nativePath)) {
                            // 用新地址替换并且不用走拦截器之后的业务逻辑
                            callback.onInterrupt(new Throwable("change to a new one"));

                            // 跳转到新地址
                            RouteNavigator.performNativeRoute(nativePath, getQueryParams(mUri, nativePath));
                            return;
                        }
                    }
                }
            }

        } catch (Exception ex) {
            // After the log, control falls through to onContinue, so a malformed URI still lets
            // the original route proceed.
            Log.e("cass", "NewPathInterceptor:" + ex.getMessage());
        }

        callback.onContinue(postcard);
    }

    /**
     * Returns the raw query string from UriUtils for every target except /im/conversation. For
     * that target it parses the query into JSON and adds a referer field. referer holds the module
     * name of the activity on top when that activity is a CECBaseActivity; otherwise referer is
     * left out.
     */
    private String getQueryParams(Uri uri, String nativePath) {
        String queryParam = UriUtils.getQueryParam(uri);

        if ("/im/conversation".equals(nativePath)) {

            JsonBuilder paramsBuilder = new JsonBuilder();
            JsonBuilder params = paramsBuilder.setSource(queryParam).build();

            Activity topActivity = ActivityStack.getTopActivity();

            if (topActivity instanceof CECBaseActivity) {
                params.put("referer", ((CECBaseActivity) topActivity).getModuleName());
            }

            return params.toString();
        }


        return queryParam;
    }
}
