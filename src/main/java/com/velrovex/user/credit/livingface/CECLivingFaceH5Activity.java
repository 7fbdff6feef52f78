package com.velrovex.user.credit.livingface;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velrovex.base.ui.CECBaseActivity;
import com.velrovex.base.web.CECWebView;

import app.route.RouteNavigator;

import web.WebViewHelper;

import java.util.ArrayList;
import java.util.Map;

import res.IdRes;
import res.LayoutRes;

import json.RequestParams;

@Route(path = "/user/financial/livingfaceh5")
public class CECLivingFaceH5Activity extends CECBaseActivity {
    public CECWebView webView;
    public ProgressBar progressBar;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WebViewHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.livingFaceH5);
        progressBar = findViewById(IdRes.livingFaceProgress);
        webView = findViewById(IdRes.livingFaceWebView);
        Map<String, Object> map = getQueryParams();
        String title = (String) map.get("title");
        String url = (String) map.get("url");
        ArrayList<Map<String, Object>> actions = (ArrayList<Map<String, Object>>) map.get("actions");

        if (!TextUtils.isEmpty(title)) {
            setTitleText(title);
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (title == null) {
                    return;
                }
                setTitleText(title);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                WebViewHelper.getInstance().onShowFileChooser(webView, filePathCallback, CECLivingFaceH5Activity.this, fileChooserParams);
                return true;
            }
        });
        WebViewHelper.getInstance().init(webView, getApplicationContext());
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                if (uri == null) {
                    return false;
                }
                if (actions != null) {
                    for (Map<String, Object> action: actions) {
                        String redirectUrl = (String) action.get("redirectUrl");
                        if (redirectUrl != null && url.contains(redirectUrl)) {
                            String route = (String) action.get("route");
                            Map<String, Object> params = (Map<String, Object>) action.get("params");
                            RequestParams requestParams = new RequestParams();
                            if (params != null) {
                                for (Map.Entry<String, Object> entry : params.entrySet()) {
                                    String key = entry.getKey();
                                    Object value = entry.getValue();
                                    if (value instanceof Number) {
                                        requestParams.putNumber(key, (Number) value);
                                    } else if (value instanceof Boolean) {
                                        requestParams.putBoolean(key, (Boolean) value);
                                    } else if (value instanceof String) {
                                        requestParams.putString(key, (String) value);
                                    }
                                }
                            }
                            String type = (String) action.get("type");
                            if ("native".equals(type)) {
                                RouteNavigator.performNativeRoute(route, requestParams.toString());
                            } else {
                                RouteNavigator.performRnRoute(route, requestParams.toString(), false);
                            }
                            finish();
                            return false;
                        }
                    }

                }
                view.loadUrl(uri.buildUpon().appendQueryParameter("timestamp", System.currentTimeMillis() + "").build().toString());
                return true;
            }
        });
        if (TextUtils.isEmpty(url)) {
            return;
        }
        webView.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        webView.removeAllViews();
        webView.destroy();
        webView = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == event.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
