/*
 * Handles an incoming app link by reading its jumpUrl query parameter and passing it to
 * JumpUrlHandler, or leaving when the parameter is missing or blank. When the link's "query"
 * parameter is JSON with a minVersion, that value is compared with the fixed app version "2.1.3",
 * and the update-notice route is opened instead if it is higher. The screen has no visible
 * content: opening and closing transitions are both suppressed, so the user only sees the screen
 * it routes to.
 */
package com.zalrivik.price.main.applink

import android.net.Uri
import android.os.Bundle
import android.util.Log
import app.activity.ActivityStack
import app.launch.AppUtils
import app.route.RouteNavigator
import com.velrovex.base.ui.CECBaseActivity
import com.velrovex.base.util.StatusBarUtils
import com.zalrivik.price.R
import org.json.JSONObject
import route.jump.JumpUrlHandler

class CECAPPLinkActivity : CECBaseActivity() {

    val TAG = CECAPPLinkActivity::class.java.name

    /**
     * Replacing the exit animation after super.finish() makes the screen close without a visible
     * transition.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.anim_no, R.anim.anim_no)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d(TAG, "onCreate() called with: savedInstanceState = $savedInstanceState")
        // Called before super.onCreate so that the entry transition is suppressed as well.
        overridePendingTransition(R.anim.anim_no, R.anim.anim_no)
        super.onCreate(savedInstanceState)
        if (StatusBarUtils.isSupported()) {
            StatusBarUtils.setTransparent(window)
            StatusBarUtils.setLightMode(this, false)
        }
        supportActionBar?.hide()

        handleIntent()
    }

    fun handleIntent() {
        Log.d(TAG, "onHandleIntent() called")
        val intent = intent
        val appLinkAction = intent.action
        val appLinkData = intent.data
        // A link without data is neither routed nor closed here.
        if (appLinkData == null) {
            return
        }
        Log.d(TAG, "appLinkAction:$appLinkAction")
        Log.d(TAG, "appLinkData:$appLinkData")

        val paramNames = appLinkData.queryParameterNames

        // getQueryParameter returns the decoded value, so an encoded jumpUrl such as "a%3Fb"
        // arrives as "a?b".
        val jumpUrl = when {
            paramNames.contains("jumpUrl") -> appLinkData.getQueryParameter("jumpUrl")
            else -> null
        }

        if (jumpUrl.isNullOrBlank()) {
            // This covers both a missing jumpUrl parameter (null) and an empty or whitespace
            // value.
            exitAppLink()
        } else {
            handleJumpUrl(jumpUrl)
        }

        // extra is read only for logging, after routing has already started.
        if (paramNames.contains("extra")) {
            val extra = appLinkData.getQueryParameter("extra")
            Log.d(TAG, "extra:$extra")
        }
    }

    fun handleJumpUrl(jumpUrl: String) {
        val parsedUri = Uri.parse(jumpUrl)
        val query = parsedUri.getQueryParameter("query")
        // The text check comes first, so JSON parsing is attempted only when minVersion appears
        // somewhere in the string. A parse failure or a missing key falls into the catch block,
        // which routes normally.
        if (query?.contains("minVersion") == true) {
            try {
                val jsonObj = JSONObject(query)
                val minVersionFromServer = jsonObj.getString("minVersion")
                // Example: minVersion "2.2" gives true, because 2 > 1 at the second segment.
                // "2.1.3" itself gives false.
                val flag = isUpdateRequired("2.1.3", minVersionFromServer?: "0")
                if (flag) {
                    RouteNavigator.performRnRoute("UpdateNotice", null, false)
                    // Only this activity is closed, and only if it is still on top after the
                    // update route has been started.
                    ActivityStack.getTopActivity().let {
                        if (it is CECAPPLinkActivity) {
                            it.finish()
                        }
                    }
                } else {
                    JumpUrlHandler.onHandleJumpUrl(jumpUrl, true)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                JumpUrlHandler.onHandleJumpUrl(jumpUrl, true)
            }
        } else {
            JumpUrlHandler.onHandleJumpUrl(jumpUrl, true)
        }
    }

    fun isUpdateRequired(currentVersion: String, minVersion: String): Boolean {
        var appVersion = currentVersion
        var currentVersionArray = appVersion.split("\\.".toRegex()).toTypedArray()
        val minVersionArray = minVersion.split("\\.".toRegex()).toTypedArray()

        if (currentVersionArray.size < minVersionArray.size) {
            val placeholderCount = minVersionArray.size - currentVersionArray.size
            for (i in 0 until placeholderCount) {
                appVersion += ".0"
            }
            currentVersionArray = appVersion.split("\\.".toRegex()).toTypedArray()
        }
        try {
            for (i in minVersionArray.indices) {
                val minVerCode = minVersionArray[i].toInt()
                val currentVerCode = currentVersionArray[i].toInt()
                if (minVerCode > currentVerCode) {
                    return true
                } else if (minVerCode < currentVerCode) {
                    return false
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * If the main screen already exists, the link screen just closes back to it. Otherwise the app
     * is started from the splash screen.
     */
    fun exitAppLink() {
        if (AppUtils.isMainActivityAlive()) {
            finish()
        } else {
            JumpUrlHandler.navigateToSplash(true)
        }
    }

}
