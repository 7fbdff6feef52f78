/*
 * Checks the web view component: the url prop loads into the inner WebView straight away. Its
 * WebViewClient then decides which links the WebView may open, keeping one site out and letting
 * local pages load in place.
 */
package com.velrovex.react.ui.widget.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReactNativeWebViewManagerTest {

    @Test
    public void sourcePropLoadsAndOwnSitesStayOut() {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        CECWebViewManager manager = new CECWebViewManager();
        assertEquals("RnWebView", manager.getName());
        CECRnWebView view = manager.createViewInstance(new ThemedReactContext(context, context));

        manager.setUrl(view, "http://127.0.0.1/page.html");
        // The shadow records the last URL loaded, so this confirms setUrl loads immediately.
        assertEquals("http://127.0.0.1/page.html", shadowOf(view.webView).getLastLoadedUrl());

        // Returning true means the WebView does not load the link itself. This is the path for
        // links to that site.
        assertTrue(shadowOf(view.webView).getWebViewClient().shouldOverrideUrlLoading(view.webView, "https://m.cassmall.test/x"));
        // Returning false lets the WebView follow the local link in place.
        assertFalse(shadowOf(view.webView).getWebViewClient().shouldOverrideUrlLoading(view.webView, "http://127.0.0.1/other"));
    }
}
