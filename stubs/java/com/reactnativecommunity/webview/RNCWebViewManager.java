// Stands in for react-native-webview 11.26.1's RNCWebViewManager (npm Java sources, no served
// artifact): the "RNCWebView" view manager, creating a plain WebView.
package com.reactnativecommunity.webview;

import android.webkit.WebView;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

public class RNCWebViewManager extends SimpleViewManager<WebView> {

    @Override
    public String getName() {
        return "RNCWebView";
    }

    @Override
    protected WebView createViewInstance(ThemedReactContext reactContext) {
        return new WebView(reactContext);
    }
}
