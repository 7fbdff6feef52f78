/*
 * Exposes CECRnWebView to React Native as RnWebView; each instance is built with the themed
 * context, and each string given to the source prop is loaded as a URL.
 */
package com.velrovex.react.ui.widget.webview;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

public class CECWebViewManager extends SimpleViewManager<CECRnWebView> {

    @Override
    public CECRnWebView createViewInstance(final ThemedReactContext reactContext ) {
        return new CECRnWebView(reactContext);
    }

    @Override
    public String getName() {
        return "RnWebView";
    }

    @ReactProp(name = "source")
    public void setUrl(CECRnWebView view, String url){
        view.loadUrl(url);
    }

}
