package com.velrovex.user.account.wishSign;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velrovex.base.ui.CECBaseActivity;
import com.velrovex.base.web.CECWebView;

import java.util.Map;

import app.route.RouteNavigator;

import res.IdRes;
import res.LayoutRes;

@Route(path = "/user/wishESign")
public class CECWishESignActivity extends CECBaseActivity {
    public CECWebView webView;
@Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(LayoutRes.wishESign);
    webView = findViewById(IdRes.wishESignWebView);
    WebSettings webSettings = webView.getSettings();
    Map<String, Object> map = getQueryParams();
    String url = (String) map.get("urlStr");
    webSettings.setJavaScriptEnabled(true);
    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

    webView.setWebViewClient(new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            if (uri == null) {
                return false;
            }
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            if (url.contains("signSuccess.store.example")) {
                RouteNavigator.performRnRoute("IousDisplayResult", null, false);
                finish();
            } else {
                view.loadUrl(uri.buildUpon().appendQueryParameter("timestamp", System.currentTimeMillis() + "").build().toString());
            }
            return true;
        }
    });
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
    public void onResume() {
        super.onResume();
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
    actionBar.hide();
}
    }
}
