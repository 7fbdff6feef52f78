/*
 * Hosts a CECWebView in a LinearLayout as a native view: construction inflates the layout, finds
 * the web view, enables focus and JavaScript-opened windows, then installs the clients; loadUrl
 * forwards to the inner web view.
 */
package com.velrovex.react.ui.widget.webview;

import android.content.Context;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.velrovex.base.web.CECWebView;

import app.reactnative.LayoutIds;
import app.reactnative.ViewIds;

import java.util.Objects;

public class CECRnWebView extends LinearLayout {

   public CECWebView webView;

    public CECRnWebView(Context context) {
        super(context);
        initView(context);
    }

    public final void initView(Context context) {
        Objects.requireNonNull(context, "context is null within CECFootView");
        // With this as root, the layout attaches here and the returned view is this container, so
        // the lookup below searches the new children.
        View view = View.inflate(context, LayoutIds.rnWebView, this);
        webView = view.findViewById(ViewIds.webView);
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        initWebClients();
    }

    public final void initWebClients()
    {
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the web view from loading the URL, so links containing
                // either substring are not navigated here, while all others load in place.
                return url.contains("velrovex") || url.contains("cassmall");
            }
        });
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }
}
