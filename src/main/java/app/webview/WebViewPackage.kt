/*
 * Registers the community WebView with React Native by supplying one view manager and one native
 * module. Each call builds them fresh, and the module is bound to the given context.
 */
package app.webview

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.ReactApplicationContext
import com.reactnativecommunity.webview.RNCWebViewManager
import com.reactnativecommunity.webview.RNCWebViewModule

class WebViewPackage : ReactPackage {
    override fun createViewManagers(reactContext: ReactApplicationContext): List<RNCWebViewManager> {
        return listOf(RNCWebViewManager())
    }

    override fun createNativeModules(reactContext: ReactApplicationContext): List<RNCWebViewModule> {
        return listOf(RNCWebViewModule(reactContext))
    }
}
