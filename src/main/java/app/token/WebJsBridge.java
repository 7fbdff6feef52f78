/*
 * Exposes three methods to JavaScript in a WebView: route to a path, close the page, and report
 * the app version. Each acts only while the held activity is non-null and neither destroyed nor
 * finishing.
 */
package app.token;

import app.route.RouteNavigator;

import android.app.Activity;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.velrovex.base.util.DeviceUtils;

public class WebJsBridge {

    public Activity activity;
    public WebView webView;

    public WebJsBridge(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @JavascriptInterface
    public void jumpPage(String path, boolean goExternal) {
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            // The path string is parsed as a Uri and handed to RouteNavigator, together with the
            // goExternal flag.
            RouteNavigator.handleRouteUri(Uri.parse(path),goExternal);
        }
    }

    @JavascriptInterface
    public void closeCurrentPage() {
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            activity.finish();
        }
    }

    @JavascriptInterface
    public String getAppVersion() {
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            return DeviceUtils.getVersionName(activity.getApplicationContext());
        }
        // An empty string is returned when the activity is unavailable, rather than a version
        // name.
        return "";
    }
}
