/*
 * A WebView-like view that only adds constructors to CECWebView; the two-argument form passes the
 * platform's webViewStyle attribute id as the default style.
 */
package com.velrovex.react.ui.widget.webview;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import com.velrovex.base.web.CECWebView;

/**
 * 操作类似 WebView 的 View
 */

public class CECKitWebView extends CECWebView {

    public CECKitWebView(Context context, AttributeSet attrs) {
        this(context, attrs, Resources.getSystem().getIdentifier("webViewStyle", "attr", "android"));
    }

    public CECKitWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
