/*
 * Runs third-party SDK setup once the user has accepted the privacy policy. It is exposed as a
 * routed provider, so other modules can trigger it through call with a method name.
 * sdkInitAfterAgreePrivacy checks the stored consent flag. When consent is present or skipping is
 * requested, it initializes bootstrap, assets, config, analytics, WeChat and crash reporting in
 * that order. The analytics options carry two listeners: one gates campaigns on consent, install
 * state and the current screen, and the other routes popup link clicks through the app router.
 */
package com.zalrivik.price.common

import app.activity.ActivityStack
import app.analytics3.AnalyticsTracker
import android.app.Application
import android.content.Context
import android.net.Uri
import android.util.Log
import app.galtevik.AssetReader
import app.session.AppBootstrap
import com.alibaba.android.arouter.facade.annotation.Route
import com.velrovex.route.face.ICTProvider
import com.velrovex.storage.CTStorageProvider
import com.zalrivik.price.CECMainApplication
import com.sensorsdata.sf.core.SFConfigOptions
import com.sensorsdata.sf.core.entity.SFCampaign
import com.sensorsdata.sf.ui.listener.PopupListener
import com.sensorsdata.sf.ui.listener.SensorsFocusCampaignListener
import com.sensorsdata.sf.ui.view.SensorsFocusActionModel
import com.tencent.bugly.crashreport.CrashReport
import app.account.ConfigManager
import app.log.Logger
import app.route.RouteNavigator
import app.storage.PrefsHelper
import app.torrevik.WeChatApi

@Route(path = "/main/initSdk", name = "sdk init")
class CECSdkInitHelper : ICTProvider{

    override fun init(mContext: Context?) {

    }

    /**
     * Only "sdkInitAfterAgreePrivacy" is dispatched, and it needs an Application followed by a
     * Boolean. Wrong types or too few arguments throw. Any other name does nothing, and the result
     * is always null.
     */
    override fun call(methodName: String?, vararg arguments: Any?): Any? {
        when (methodName) {
            "sdkInitAfterAgreePrivacy" ->sdkInitAfterAgreePrivacy(arguments[0] as Application,arguments[1] as Boolean)
        }
        return null
    }

    companion object {

        fun sdkInitAfterAgreePrivacy(app: Application, skipJust: Boolean) {
            // Starts as true, so when CTStorageProvider has no app context the stored flag is
            // never read and initialization goes ahead.
            var agreedPrivacy = true
            // after agree privacy
            if (CTStorageProvider.appContext != null) {
                agreedPrivacy = PrefsHelper.getBoolean("ec_core_data", "ec_agree_policy", false)
            }
            Logger.warn("sdkInitAfterAgreePrivacy=$agreedPrivacy skipJust=$skipJust")
            // skipJust forces initialization even when no consent has been recorded.
            if (agreedPrivacy || skipJust) {
                AppBootstrap.initWithFlag(app, false)
                AssetReader.init(app)
                ConfigManager.instance.setContext(app)
                AnalyticsTracker.getInstance().init(app, SensorsOptionsBuilder(AnalyticsTracker.SERVER_URL).buildOptions())
                // The flag is set after analytics setup but before WeChat and crash reporting are
                // initialized.
                CECMainApplication.sdkInitialized = true
                WeChatApi.getInstance().init(app)
                CrashReport.initCrashReport(app, "YOUR_BUGLY_APP_ID", false)
            }
        }
    }

    class SensorsOptionsBuilder
    /**
     * 构造函数
     *
     * @param serverURL 神策的数据接收 URL
     */
    (serverURL: String) : SFConfigOptions(serverURL) {

        /**
         * 构造 SFConfigOptions 对象并返回，配置活动监听与弹窗监听
         *
         * @return SFConfigOptions
         */
        fun buildOptions(): SFConfigOptions {
            // Registers both listeners on this options object before it is passed to the analytics
            // tracker.
            return this.setCampaignListener(SensorsCampaignListener())
                    .setPopupListener(SensorsPopupListener())
        }

        class SensorsCampaignListener : SensorsFocusCampaignListener {
            override fun campaignShouldStart(sfCampaign: SFCampaign): Boolean {
                var shouldStart = false
                val agreePolicy = PrefsHelper.getBoolean("ec_core_data", "ec_agree_policy", false)
                // A missing key counts as a first install, which blocks campaigns.
                val isFirstInstall = PrefsHelper.getBoolean("ec_pre_data", "isFirstInstall", true)
                var isCurrActJPush = false
                val topActivity = ActivityStack.getTopActivity()
                if (topActivity != null) {
                    val localClassName = topActivity.localClassName
                    // Matches substrings of the top activity's class name, and any of these login
                    // or auth screens suppresses campaigns. A null top activity does not suppress
                    // them.
                    if (localClassName.contains("CtLoginActivity")
                            || localClassName.contains("LoginAuthActivity") || localClassName.contains("CECJPushAuthActivity")
                            || localClassName.contains("CECLoginActivity")) {
                        isCurrActJPush = true
                    }
                }
                // All three conditions must hold. When they do, a preset campaign is recorded as
                // shown at decision time, before it actually starts.
                if (agreePolicy && !isFirstInstall && !isCurrActJPush) {
                    shouldStart = true
                    // 记录预设活动已展示
                    if (SFCampaign.Type.PRESET == sfCampaign.type) {
                        PrefsHelper.putString("ec_pre_data", "SensorFoucs", "true")
                    }
                }
                return shouldStart
            }

            /**
             * The lifecycle callbacks have no effect; only the start decision does anything.
             */
            override fun onCampaignStart(sfCampaign: SFCampaign) {

            }

            override fun onCampaignEnd(sfCampaign: SFCampaign) {

            }

            override fun onCampaignFailed(sfCampaign: SFCampaign, errorCode: Int, errorMessage: String) {

            }
        }



        class SensorsPopupListener : PopupListener {
            override  fun onPopupClick(popupId: String, actionModel: SensorsFocusActionModel) {
                // Only OPEN_LINK clicks act: the model's value is parsed as a URI and handed to
                // the app router. Other actions are ignored.
                when (actionModel) {
                    SensorsFocusActionModel.OPEN_LINK -> {
                        val deepLink = actionModel.value
                        Log.i("神策弹窗", "onPopupClick: OPEN_LINK$deepLink")
                        RouteNavigator.handleRouteUri(Uri.parse(deepLink), false)
                    }
                    else -> {
                    }
                }
            }

            override fun onPopupClose(popupId: String) {

            }

            override fun onPopupLoadSuccess(popupId: String) {

            }

            override fun onPopupLoadFailed(popupId: String, errorCode: Int, errorMessage: String) {

            }
        }


    }
}
