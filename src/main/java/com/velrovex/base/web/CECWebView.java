/*
 * Provides a WebView that applies its own settings from both layout constructors, so every
 * instance gets JavaScript, DOM storage, wide viewport scaling, pinch zoom without on-screen
 * controls, and uncached loading.
 */
package com.velrovex.base.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class CECWebView extends WebView {

    public CECWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        applySettings();
    }

    public CECWebView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        applySettings();
    }

    public final void applySettings() {
        getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setUseWideViewPort(true);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setDisplayZoomControls(false);
        getSettings().setBuiltInZoomControls(true);
        getSettings().setTextZoom(100);
        getSettings().setAppCacheEnabled(false);
        // With the app cache off and LOAD_NO_CACHE, every load goes to the network instead of the
        // cache.
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        getSettings().setAllowFileAccess(true);
        getSettings().setLoadsImagesAutomatically(true);
        // Lets media start playing without a user tap.
        getSettings().setMediaPlaybackRequiresUserGesture(false);
    }
}
