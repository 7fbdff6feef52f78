/*
 * Hosts a web page opened through the router with "title", "url" and "nav_hide" extras, showing
 * load progress and page titles in the action bar unless navigation is hidden. Before loading, it
 * runs a token check, and only on a successful result does it copy a security_context cookie and
 * the stored access token into the WebView cookie store for the target host, then load the URL.
 * Image picks from page file inputs go through a system chooser: the WebView callback waits in a
 * field until onActivityResult hands it the chosen URIs. The web view is torn down in onDestroy,
 * and the back key first walks the page history.
 */
package com.velrovex.platform.webview;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velrovex.base.bean.OauthEntity;
import com.velrovex.base.ui.CECBaseActivity;
import com.velrovex.base.web.CECWebView;

import java.util.List;

import app.checktoken.CECCheckToken;
import app.network.CookieJarProvider;
import app.config.EnvConfig;
import app.net.callback.BaseHttpObserver;
import app.network.response.BaseResponse;
import app.apptype.OauthSession;
import platformres.LayoutRes;
import app.resources.ViewIds;
import app.token.CheckTokenRepository;
import app.token.WebJsBridge;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Registered with ARouter under this path; callers supply the title, url and nav_hide extras read
 * in onCreate.
 */
@Route(path = "/platform/webview")
public class CECWebViewActivity extends CECBaseActivity {


    public CECWebView webView;
    public ProgressBar progressBar;

    /**
     * Callbacks handed out by the WebView for a pending file pick; each is cleared after it gets
     * one value, so a result arriving with nothing pending is dropped.
     */
    public ValueCallback<Uri> fileCallback;
    public ValueCallback<Uri[]> filePathCallbacks;


    /**
     * Request code that ties chooser results in onActivityResult back to openFileChooser.
     */
    private static final int REQUEST_FILE_CHOOSER = 101;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.webView);
        progressBar = findViewById(ViewIds.webProgress);
        webView = findViewById(ViewIds.webView);

        String title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");

        // Only the exact string "1" hides navigation; any other value or a missing extra keeps it
        // shown.
        boolean hideNav = "1".equals(getIntent().getStringExtra("nav_hide"));

        // An empty title or hidden navigation hides the action bar; the same hideNav check then
        // guards every later title update from the page.
        if (!TextUtils.isEmpty(title) && !hideNav) {
            setTitleText(title);
        } else {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // A value of 100 hides the bar and anything lower shows it, so the bar reappears
                // when a new load starts after an earlier one finished.
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!TextUtils.isEmpty(title) && !hideNav) {
                    setTitleText(title);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // The callback is kept for handleFileChooserResult; returning true tells the
                // WebView the app will deliver the value, and the page waits until it does.
                filePathCallbacks = filePathCallback;
                CECWebViewActivity.this.openFileChooser();

                return true;
            }

        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
                String title = view.getTitle();
                if (!TextUtils.isEmpty(title) && !hideNav) {
                    setTitleText(title);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                String errorTitle = view.getTitle();
                // A failing page with no title gets a fixed fallback text, still subject to the
                // hideNav check.
                if(TextUtils.isEmpty(errorTitle)){
                    errorTitle = "网页无法打开";
                }
                if (!TextUtils.isEmpty(errorTitle) && !hideNav) {
                    setTitleText(errorTitle);
                }
            }
        });

        // Exposes WebJsBridge to page scripts as CassecJSBridge; it is registered before any
        // loadUrl so the first page can already see it.
        webView.addJavascriptInterface(new WebJsBridge(this, webView), "CassecJSBridge");

        // Without a URL the view stays blank and no token check is made.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // The URL is loaded only after the token check reports success; a failed or empty result
        // leaves the view blank.
        new CheckTokenRepository().checkToken()
                .subscribe(new BaseHttpObserver<CECCheckToken>() {
                    @Override
                    public void onData(@NonNull BaseResponse<CECCheckToken> response, @Nullable CECCheckToken data) {
                        // The response can arrive after onDestroy has set webView to null, so
                        // loading is skipped in that case.
                        if (webView == null) {
                            return;
                        }
                        if(data != null && data.isSuccess()){
                            //同步 Cookie 到 WebView
                            if(!TextUtils.isEmpty(url)){

                                // Cookies are written before loadUrl so the first request already
                                // carries them.
                                syncCookies(CECWebViewActivity.this,url);

                                webView.loadUrl(url);
                            }
                        }
                    }

                });
    }

    // 启动系统文件选择器
    public final void openFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Only images are offered; CATEGORY_OPENABLE limits results to URIs that can be opened as
        // streams.
        intent.setType("image/*");

        Intent chooser = Intent.createChooser(intent, "File Chooser");
        startActivityForResult(chooser, REQUEST_FILE_CHOOSER);
    }

    // 处理文件选择结果
    public final void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes, or with no pending WebView callback, are ignored.
        if (requestCode != REQUEST_FILE_CHOOSER || filePathCallbacks == null) {
            return;
        }

        Uri[] results = null;
        if (resultCode == RESULT_OK && data != null) {
            // 单选
            String dataString = data.getDataString();
            // 多选
            ClipData clipData = data.getClipData();

            // With three picks in ClipData and no data string, results has three URIs; if a data
            // string is also present, it replaces them with a single-element array.
            if (clipData != null) {
                // 多选文件
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    results[i] = clipData.getItemAt(i).getUri();
                }
            }
            if (dataString != null) {
                // 单选文件
                results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // Null is sent when the pick was cancelled or returned no data; the callback is answered
        // once and then cleared so the page can open the chooser again.
        filePathCallbacks.onReceiveValue(results);
        filePathCallbacks = null;
    }

    /**
     * 同步 Cookie 到 WebView（仅当目标域名与平台配置的 priceBaseUrl 域名一致时同步）
     */
    public final void syncCookies(Context context, String targetUrl) {
        // 1. 解析 targetUrl，如果找不到直接返回
        HttpUrl targetHttpUrl = HttpUrl.parse(targetUrl);
        // An unparsable target URL, for example one without an http or https scheme, syncs no
        // cookies.
        if (targetHttpUrl == null) {
            return;
        }

        // 2. 解析 priceBaseUrl，如果找不到直接返回
        HttpUrl priceHttpUrl = HttpUrl.parse(EnvConfig.priceBaseUrl);
        if (priceHttpUrl == null) {
            return;
        }

        // 3. 获取目标域名的顶级域名再判断，是否和priceBaseUrl的顶级域名一致，相等则执行同步代码
        String targetHost = targetHttpUrl.host();
        // Hosts such as a.example.com and b.example.com both give example.com; OkHttp returns null
        // for IP addresses and public suffixes, which makes isSame false.
        String topPrivateDomain = targetHttpUrl.topPrivateDomain();
        String priceTopPrivateDomain = priceHttpUrl.topPrivateDomain();

        boolean isSame = !TextUtils.isEmpty(priceTopPrivateDomain)
                && !TextUtils.isEmpty(topPrivateDomain)
                && topPrivateDomain.equals(priceTopPrivateDomain);
        if (!isSame) {
            return;
        }

        // 4. 创建 CookieSyncManager（只在 targetUrl 域名与平台 priceHttpUrl 相同情况下执行）
        CookieSyncManager.createInstance(context);

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Drops session cookies for every host before the fresh values are written.
        cookieManager.removeSessionCookie();  //移除旧的

        // 5. 提取并设置 security_context
        List<Cookie> cookies = CookieJarProvider.Companion.getJar().loadForRequest(priceHttpUrl);
        for (Cookie cookie : cookies) {
            if ("security_context".equals(cookie.name())) {
                String value = cookie.value();
                String cookieString = "security_context=" + value;
                //webview 中要使用 targetHost，因为下面这样设置，是跟目标地址的主机域名绑定在一起的
                cookieManager.setCookie(targetHost, cookieString);
                break;
            }
        }
        //6. 设置 token
        OauthEntity oauthEntity = OauthSession.loadOauthEntity();
        // The token cookie is written only when a saved session holds a non-empty access token.
        if(oauthEntity != null) {
            String token = oauthEntity.getAccessToken();
            if(!TextUtils.isEmpty(token)){
                String tokenCookieString = "access_token=" + token;

                //webview 中要使用 targetHost
                cookieManager.setCookie(targetHost, tokenCookieString);
            }
        }
        // 7. 同步 Cookie 到 WebView
        CookieSyncManager.getInstance().sync();
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FILE_CHOOSER) {
            // With no callback waiting, the result is discarded.
            if (fileCallback == null && filePathCallbacks == null) return;

            // This single URI is used only by the one-URI callback; the array callback reads the
            // Intent itself.
            Uri result = (data == null || resultCode != RESULT_OK) ? null : data.getData();
            // The array callback takes priority when both are set.
            if (filePathCallbacks != null) {
                handleFileChooserResult(requestCode, resultCode, data);
            } else {
                fileCallback.onReceiveValue(result);
                fileCallback = null;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroying and nulling the view lets the late token response see null and skip loading.
        webView.removeAllViews();
        webView.destroy();
        webView = null;
    }

    /**
     * 处理 WebView 中点击回退按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With page history, the back key navigates within the page; otherwise default handling
        // applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            // 如果 WebView 有后退历史，则返回到上一页
            webView.goBack();
            return true;  // 处理事件，不再进一步传播
        }

        // 如果没有后退历史，则按原逻辑处理（退出 Activity）
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
