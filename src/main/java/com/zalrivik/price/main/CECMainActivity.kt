/*
 * Runs the main tabbed screen, where a bottom navigator bound to a ViewPager2 keeps the selected
 * tab in step with the React Native initializer and the exposure tracker. onCreate starts a bundle
 * update check, may show a stored home ad, wires the views before the navigation listener, then
 * creates the view models and loads user data. EventBus subscribers react to login, logout, token,
 * IM and work-order events. After a login, a chain of preference queries leads to a privacy modal
 * or a redirect URL, followed by a delayed permission check. Delayed work goes through one
 * main-looper Handler that onDestroy clears, and a network receiver repeats the update check after
 * a reconnect.
 */
package com.zalrivik.price.main

import android.Manifest
import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.MenuItem
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.facade.annotation.Route
import com.velrovex.base.bean.SurveyorCaseListCountBean
import com.velrovex.base.ui.CECBaseActivity
import com.velrovex.base.util.NetworkReceiverUtils
import com.velrovex.base.util.StatusBarUtil
import com.velrovex.base.util.StatusBarUtils
import com.velrovex.base.util.StringUtils3
import com.velrovex.inquiry.quotation.bean.CompanyCertificationInfoBean
import com.velrovex.react.common.CECReactBaseActivity
import com.velrovex.react.usercheck.CECPreferenceBean
import com.velrovex.route.face.ICTProvider
import com.zalrivik.price.R
import com.zalrivik.price.main.fragment.CECReactFragment
import com.zalrivik.price.main.widget.AdvertisementFragment
import com.zalrivik.price.main.widget.CMMainBottomNavigator
import app.activity.ActivityStack
import adapter.CECMainFragmentStateAdapter
import app.inquiry.auth.CECInquiryAuthViewModel
import app.session.AppBootstrap
import org.greenrobot.eventbus.Subscribe
import app.dialog2.DialogBuilder
import app.cache.ObjectCacheUtil
import app.cache.TaggedMap
import app.exposure2.ExposureManager
import app.net.callback.BaseHttpObserver
import app.inquiry.ui.InquiryDialogs
import json.JsonBuilder
import com.google.gson.Gson
import app.log.Logger
import app.model.pair.StringPair
import org.greenrobot.eventbus.ThreadMode
import app.permission.EmptyPermissionCallback
import app.permission.PermissionUtils
import app.reactnative.ReactNativeInitializer
import app.reactnative.RuntimeFlags
import app.network.response.BaseResponse
import app.route.EventUrlHelper
import app.route.RouteNavigator
import app.bootstrap.ModuleRegistry
import app.apptype.OauthSession
import app.apptype.UserSession
import app.storage.PrefsHelper
import app.tracking.ExposureTracker
import viewmodel.MainViewModel

/**
 * Main container activity: bottom navigation, tabs, permissions and deep links.
 */
@Route(path = "/mainPage/Tabs")
class CECMainActivity : CECReactBaseActivity() {

    companion object {
        /**
         * Tab 0 maps to navigation_inquire in propagateIndex; used as the starting tab and
         * restored on logout.
         */
        const val DEFAULT_TAB = 0
    }

    private lateinit var viewModel: MainViewModel

    private lateinit var bottomNavigation: CMMainBottomNavigator

    private lateinit var pager: ViewPager2

    /**
     * Reset to false by the userLogout event.
     */
    private var isLoggedIn = false

    /**
     * True only when showHomeAdIfNeeded displayed the AdvertisementFragment; when false, a
     * registerHomeAdDismiss event posts HOME_AD_DISMISS itself after 200 ms.
     */
    private var adShown = false

    /**
     * Set by requestPrivacyAgreement and sent as "isFromLogin" in the JSON for both privacy
     * modals.
     */
    private var isFromLogin = false

    /**
     * Set on userLogin so the next onCodePushEvent, whatever its message, is swallowed and the
     * flag reset, keeping that login-time update check from starting the privacy flow through
     * onCodePushEvent.
     */
    private var skipNextCodePush = false

    /**
     * Values 0 to 5 map to menu items in propagateIndex; any other value leaves the selection as
     * it is.
     */
    private var tabIndex = DEFAULT_TAB

    private var attestationViewModel: CECInquiryAuthViewModel? = null

    /**
     * Raised when a deep link picks a tab; cleared only in onBottomItemSelected after it passes
     * queryParams to that tab's fragment once.
     */
    private var tabFromIntent = false

    /**
     * JSON string forwarded to the privacy modals under "params".
     */
    private var params: String = ""

    /**
     * Tasks posted here without a token are removed only by the null-token call in onDestroy.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The translucent status bar with light text is applied only where StatusBarUtils reports
        // support.
        if (StatusBarUtils.isSupported()) {
            StatusBarUtils.setTranslucentStatus(window)
            StatusBarUtils.setStatusBarDarkText(this, false)
        }
        supportActionBar?.hide()

        // Runs before setContentView; the ad is a fragment dialog on supportFragmentManager, so it
        // needs no layout.
        showHomeAdIfNeeded()
        setContentView(R.layout.activity_main)
        callRnCheckUpdate(withLoading = false, showResult = true)
        // Registration paired with ObjectCacheUtil.removeObject in onDestroy.
        ObjectCacheUtil.addObject(this)
        initViews()
        // Must follow initViews, which assigns the lateinit bottomNavigation this method uses.
        setupBottomNavigation()
        // The view models must exist before loadUserData, the observers and any EventBus handler
        // that touches viewModel.
        viewModel = ViewModelProvider(this)[MainViewModel::class.java]
        attestationViewModel = ViewModelProvider(this)[CECInquiryAuthViewModel::class.java]
        viewModel.initialize()
        viewModel.loadConfiguration()
        viewModel.refreshLoginData()
        // Registered on the application context; the same listener object is unregistered in
        // onDestroy.
        NetworkReceiverUtils.registerNetworkReceiver(this.applicationContext, backgroundListener)

        loadUserData()

        if (TextUtils.isEmpty(OauthSession.getAuthorizationHeader()) && RuntimeFlags.enabled) {
            RuntimeFlags.enabled = false // 全局标志，只调用一次openLoginAgain
            RouteNavigator.openLoginAgain()
        }

        viewModel.caseCount().observe(
            this,
            Observer { bean -> updateTodoBadge(this@CECMainActivity, bean) })
    }

    /**
     * 初始化视图及绑定事件
     */
    private fun initViews() {
        val bottomNav: CMMainBottomNavigator = findViewById(R.id.bottom_navigation)
        val params = bottomNav.layoutParams as ConstraintLayout.LayoutParams
        // Forces the navigator to full width inside its ConstraintLayout.
        params.width = ConstraintLayout.LayoutParams.MATCH_PARENT
        bottomNav.layoutParams = params
        // Makes menu group 0 checkable but not exclusive.
        bottomNav.menu.setGroupCheckable(0, true, false)
        bottomNavigation = bottomNav
        pager = findViewById(R.id.pager)
        supportActionBar?.hide()
        StatusBarUtil.setStatusBarColor(this@CECMainActivity, 0, 0x00000000)
        // Binding hands the pager its CECMainFragmentStateAdapter; onBottomItemSelected later
        // reads that adapter's fragments list by tab index.
        bottomNavigation.bindViewPager(pager, CECMainFragmentStateAdapter(this))
    }

    private fun handleIMMessage(taggedMap: TaggedMap) {
        // Guards in order: the top activity must be a CECBaseActivity, the user must be logged in,
        // and the event must carry params.
        val currentActivity = ActivityStack.getTopActivity()
        if (currentActivity !is CECBaseActivity) {
            return
        }
        if (!isUserLoggedIn()) {
            return
        }
        val params = taggedMap.params
        if (params.isEmpty()) {
            return
        }
        params.containsKey("message")
    }

    /**
     * 取消该消息相关的待执行回调
     */
    private fun cancelPendingMessages(taggedMap: TaggedMap) {
        // The token is this TaggedMap instance, so only callbacks posted with that same object are
        // removed.
        mainHandler.removeCallbacksAndMessages(taggedMap)
    }

    private fun checkIMMessage(taggedMap: TaggedMap?) {
        if (taggedMap == null) {
            return
        }
        val params = taggedMap.params
        if (!params.isEmpty()) {
            params.containsKey("message")
        }
    }

    @SuppressLint("CheckResult")
    private fun onRecallMessage(taggedMap: TaggedMap) {
    }

    /**
     * 弹不弹隐私政策
     */
    private fun requestPrivacyAgreement(params: String) {
        isFromLogin = true
        this.params = params
        // The hasObservers check registers the observer once, so repeated logins don't stack
        // handlers on the same LiveData.
        if (!viewModel.preferenceState().preferenceData().hasObservers()) {
            viewModel.preferenceState().preferenceData()
                .observe(this, Observer { bean -> handlePrivacyPreference(this@CECMainActivity, bean) })
        }
        val type = "NEW_PRIVACY_AGREEMENT"
        // The result arrives in handlePrivacyPreference, which may issue a second query through
        // the same observer.
        viewModel.queryPreference(type)
    }

    /**
     * Trace: a NEW_PRIVACY_AGREEMENT value of "1" opens the redirect; any other value queries
     * PRIVACY_AGREEMENT. That result with "1" routes to the after-sale policy modal, otherwise to
     * privatePolicyModal with type 1. A null bean or an unknown key opens the redirect.
     */
    private fun handlePrivacyPreference(activity: CECMainActivity, bean: CECPreferenceBean?) {
        if (bean == null) {
            activity.openRedirectUrl()
            return
        }
        if ("PRIVACY_AGREEMENT" == bean.preferenceKey) {
            if ("1" == bean.preferenceValue) {
                val jsonObject = JsonBuilder()
                jsonObject.addBoolean("isFromLogin", activity.isFromLogin)
                jsonObject.addString("params", activity.params)
                // getRedirectPageUrl removes the param it returns, so the URL goes to the modal,
                // and a later openRedirectUrl finds it gone unless it is set again.
                jsonObject.addString("redirectPageUrl", activity.getRedirectPageUrl())
                RouteNavigator.performNativeRoute("/user/privateAfterSalePolicyModal", jsonObject.toString())
                return
            }
            val jsonObject = JsonBuilder()
            jsonObject.addNumber("type", 1)
            jsonObject.addBoolean("isFromLogin", activity.isFromLogin)
            jsonObject.addString("params", activity.params)
            jsonObject.addString("redirectPageUrl", activity.getRedirectPageUrl())
            RouteNavigator.performNativeRoute("/user/privatePolicyModal", jsonObject.toString())
        } else if ("NEW_PRIVACY_AGREEMENT" == bean.preferenceKey) {
            if ("1" == bean.preferenceValue) {
                activity.openRedirectUrl()
                return
            }
            activity.viewModel.queryPreference("PRIVACY_AGREEMENT")
        } else {
            activity.openRedirectUrl()
        }
    }

    private fun requestPrivacyIfLoggedIn() {
        // Proceeds only with stored user info whose cellphone is non-empty; params is the stored
        // OAuth entity serialized by Gson.
        val userInfo = UserSession.loadUserInfo() ?: return
        val cellphone = userInfo.cellphone
        if (!TextUtils.isEmpty(cellphone)) {
            val oauthInfo = OauthSession.loadOauthEntity()
            val params = Gson().toJson(oauthInfo)
            this.requestPrivacyAgreement(params)
        }
    }

    private fun showHomeAdIfNeeded() {
        // Ad data comes from the "ec_pre_data" prefs file; the ad shows only for a logged-in user
        // with non-empty data.
        val adData = PrefsHelper.getString(
            "ec_pre_data",
            "STORAGE_KEY_HOME_PAGE_ADVERTISEMENT",
            ""
        )
        Logger.debug("isAccountLogin = " + isUserLoggedIn() + ", adData" + adData)
        if (isUserLoggedIn() && !TextUtils.isEmpty(adData)) {
            adShown = true
            AdvertisementFragment.newInstance()
                .show(supportFragmentManager, AdvertisementFragment::class.java.canonicalName)
        } else {
            adShown = false
        }
    }

    private fun setupBottomNavigation() {
        // onBottomItemSelected returns true on every path, so the navigator accepts any selection,
        // even for unmapped ids.
        bottomNavigation.setOnItemSelectedListener { item ->
            onBottomItemSelected(this@CECMainActivity, item)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes getIntent return this newer intent; protocolUri is read from its extra
        // before handling.
        setIntent(intent)
        protocolUri = intent.getStringExtra("protocolUri")
        handleProtocolUri(protocolUri)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(keyEvent: TaggedMap) {
        // Events with a null tag are ignored; the handlers run on the main thread.
        val key = keyEvent.tag
        if (key != null) {
            when (key) {
                "userLogin" -> {
                    handleRefreshToken(keyEvent)
                    // The flag is set before callRnCheckUpdate so the code-push event from this
                    // check is skipped.
                    skipNextCodePush = true
                    callRnCheckUpdate(withLoading = false, showResult = false)
                    loadUserData()
                }

                "refreshToken" -> handleRefreshToken(keyEvent)
                "userLogout" -> {
                    isLoggedIn = false
                    tabIndex = DEFAULT_TAB
                    // Logout moves both the pager and the tab state back to tab 0.
                    bottomNavigation.selectItemIcon(pager, DEFAULT_TAB)
                }

                "updateUserInfo" -> {
                    viewModel.updateUserInfo()
                }

                "mainInquiryAttestation" -> {
                    loadCompanyCertification()
                }

                "registerHomeAdDismiss" -> {
                    if (!adShown) {
                        // Posted without a token, so cancelPendingMessages never removes it.
                        mainHandler.postDelayed({ onHomeAdDismiss() }, 200)
                    }
                }

                "onReceiveIMMessage" -> {
                    handleIMMessage(keyEvent)
                    // This clears only pending callbacks on mainHandler tokened with this message.
                    // A queued HOME_AD_DISMISS (200 ms) and the post-login permission check
                    // (500 ms) are kept.
                    cancelPendingMessages(keyEvent)
                    checkIMMessage(keyEvent)
                }

                "onReceiveIMMessageRecall" -> {
                    onRecallMessage(keyEvent)
                }

                "UPDATE_WORKORDERLIST_SUCCESS" -> {
                    viewModel.loadCaseCount("UNCOMPLETE")
                }
            }
        }
    }

    private fun handleRefreshToken(taggedMap: TaggedMap) {
        // Returns without refreshing when params are missing or there is no "account" entry.
        val params = taggedMap.params ?: return
        val username = params["account"] as String? ?: return
        viewModel.refreshToken(username)
    }

    private fun onHomeAdDismiss() {
        EventUrlHelper.performEvent("HOME_AD_DISMISS", "")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(pair: StringPair?) {
        if (pair == null) return
        // For LOGIN_SUCCESS_HOME, pair.second becomes the privacy modal params, but only for a
        // logged-in user with a non-empty cellphone.
        if ("LOGIN_SUCCESS_HOME" == pair.first) {
            if (UserSession.loadUserInfo() != null && !TextUtils.isEmpty(UserSession.loadUserInfo().cellphone)) {
                if (isUserLoggedIn()) {
                    requestPrivacyAgreement(pair.second)
                }
            }

            if (UserSession.loadUserInfo() != null && isUserLoggedIn()) {
                viewModel.refreshLoginData()
            }

            // onDestroy cancels this.
            mainHandler.postDelayed({
                // Runs checkPermissions 500 ms after the login event.
                delayedPermissionCheck(this@CECMainActivity)
            }, 500)
        }
    }

    private fun delayedPermissionCheck(activity: CECMainActivity) {
        activity.checkPermissions()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCodePushEvent(msg: String) {
        Logger.info("onCodePushEvent:$msg")
        if (skipNextCodePush) {
            skipNextCodePush = false
            return
        }
        // A completed update check starts the privacy flow for an already logged-in user.
        if ("checkUpdateComplete" == msg) {
            requestPrivacyIfLoggedIn()
        }
    }

    override fun onBackPressed() {
        // Moves the task to the background instead of finishing, so this activity and its tabs
        // stay alive.
        moveTaskToBack(true)
    }

    override fun onResume() {
        super.onResume()
        // Each resume routes any pending URI, flushes logs, reloads user data only while
        // unverifiedTimes is null, and refreshes the case count.
        AppBootstrap.routePendingUri()
        Logger.flush(false)
        if (UserSession.unverifiedTimes == null) {
            loadUserData()
        }

        viewModel.loadCaseCount("UNCOMPLETE")
    }

    private fun openRedirectUrl() {
        // Needs a logged-in user and a non-empty redirectPageUrl, which is consumed from
        // queryParams by the read.
        if (!isUserLoggedIn()) {
            return
        }
        val redirectUrl = getRedirectPageUrl()
        if (!TextUtils.isEmpty(redirectUrl)) {
            RouteNavigator.handleRouteUri(Uri.parse(redirectUrl), false)
        }
    }

    /**
     * Reads redirectPageUrl from the route params and removes it once present.
     */
    private fun getRedirectPageUrl(): String? {
        // queryParams belongs to the base activity; a missing map returns null.
        val params = this.queryParams
        if (params != null) {
            val redirectPageUrl = params["redirectPageUrl"] as String?
            if (!TextUtils.isEmpty(redirectPageUrl)) {
                this.removeQueryParam("redirectPageUrl")
            }
            return redirectPageUrl
        }
        return null
    }

    private fun checkUpdateFromListener(activity: CECMainActivity, showLoading: Boolean) {
        activity.callCheckUpdate(showLoading)
    }

    private fun callCheckUpdate(showLoading: Boolean) {
        // Both update calls first write main_bundle_load_success = true to "ec_core_data". They
        // differ only in the provider method name and the arguments passed.
        PrefsHelper.putBoolean("ec_core_data", "main_bundle_load_success", true)
        val provider =
            ModuleRegistry.getInstance().getModule("/app/checkUpdate").navigate() as ICTProvider
        provider.call("checkUpdate", this, showLoading)
    }

    private fun callRnCheckUpdate(withLoading: Boolean, showResult: Boolean) {
        PrefsHelper.putBoolean("ec_core_data", "main_bundle_load_success", true)
        val provider =
            ModuleRegistry.getInstance().getModule("/app/checkUpdate").navigate() as ICTProvider
        provider.call("rnCheckUpdate", this, withLoading, showResult)
    }

    private fun checkPermissions() {
        // Users without a user name are never prompted.
        val userName = if (UserSession.loadUserInfo() == null) {
            null
        } else {
            UserSession.loadUserInfo().userName
        }
        if (StringUtils3.isEmpty(userName)) {
            return
        }
        val isStorageGranted = PermissionUtils.hasPermissions(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
        val isLocationGranted = PermissionUtils.hasPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
        // 是否超过7天了
        val isMoreThanSevenDays = System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000L >
                PrefsHelper.getLong("ec_pre_data", "current_time", 0L)
        // Returns when storage is granted and location is granted or the stored time is under
        // seven days old. For example, with storage granted, location denied and a time stored
        // three days ago, it returns.
        if (isStorageGranted && (isLocationGranted || !isMoreThanSevenDays)) {
            return
        }

        // Only the fixed user name gets the explanatory dialog; other users go straight to the
        // storage request, and only when storage is denied.
        if ("androidtest" == userName) {
            val dialog = DialogBuilder(this)
                .setTitle("权限申请")
                .setMessage("为了您能正常使用，需要以下权限：\n1、读写设备上的照片及文件\n2、获取设备的定位信息")
                .setNeutralButton(
                    "好的"
                ) { dialog, which ->
                    onPermissionDialogConfirm(isStorageGranted, this, dialog, which)
                }
            dialog.create().show()
        } else if (!isStorageGranted) {
            // 没开启访问文件的权限
            showPermissionSettings()
        }
    }

    private fun onPermissionDialogConfirm(
        isStorageGranted: Boolean,
        activity: CECMainActivity,
        dialog: DialogInterface,
        which: Int,
    ) {
        dialog.dismiss()

        // isStorageGranted is the value captured when the dialog was built, not rechecked on
        // confirm.
        if (!isStorageGranted) {
            activity.showPermissionSettings()
        }
    }

    private fun showPermissionSettings() {
        // Only onGranted is overridden, as a no-op; other outcomes keep EmptyPermissionCallback's
        // behavior.
        PermissionUtils.requestStorage(object : EmptyPermissionCallback() {
            override fun onGranted() {
                // do nothing
            }
        })
    }

    private fun loadUserData() {
        viewModel.fetchUserInfo()
    }

    private fun updateTodoBadge(activity: CECMainActivity, bean: SurveyorCaseListCountBean) {
        // Slot 3 matches tab index 3, navigation_todo.
        activity.bottomNavigation.setBadgeCount(3, bean.total)
    }

    private fun handleProtocolUri(protocolUri: String?) {
        // Proceeds only for a non-empty URI containing "mainPage/Tabs" with non-empty queryParams.
        if (protocolUri == null || TextUtils.isEmpty(protocolUri)) {
            return
        }
        if (!protocolUri.contains("mainPage/Tabs")) {
            return
        }
        val params = this.queryParams ?: return
        if (params.isEmpty()) {
            return
        }
        val tabIndex = params["tabIndex"]
        // Numbers in the params map arrive as Double; for example, 2.0 selects tab 2,
        // navigation_purchase. Other types leave tabIndex unchanged.
        if (tabIndex is Double) {
            tabFromIntent = true
            setTabIndex(tabIndex.toInt())
        }

        // Runs even without a tabIndex param, reselecting the current tab.
        propagateIndex()
    }

    private fun setTabIndex(index: Int) {
        // Keeps the same index in this activity, ReactNativeInitializer.initCount and
        // ExposureTracker.
        this.tabIndex = index
        ReactNativeInitializer.initCount = index
        ExposureTracker.setCurrentTab(index)
    }

    private fun propagateIndex() {
        // Index-to-id mapping; onBottomItemSelected holds the reverse mapping, and the two must
        // stay consistent.
        val id: Int = when (tabIndex) {
            0 -> R.id.navigation_inquire
            1 -> R.id.navigation_inquire_history
            2 -> R.id.navigation_purchase
            3 -> R.id.navigation_todo
            4 -> R.id.navigation_find_garage
            5 -> R.id.navigation_account
            else -> return
        }
        bottomNavigation.setSelectedItemId(id)
    }

    private fun onBottomItemSelected(activity: CECMainActivity, item: MenuItem): Boolean {
        Logger.info("首页Tab切换: " + item.title)

        // For example, navigation_todo gives 3; unknown ids give null and change nothing.
        val index: Number? = when (item.itemId) {
            R.id.navigation_todo -> 3

            R.id.navigation_inquire -> 0

            R.id.navigation_purchase -> 2

            R.id.navigation_account -> 5

            R.id.navigation_inquire_history -> 1

            R.id.navigation_find_garage -> 4

            else -> null
        }

        if (index != null) {
            val tabIndex = index.toInt()
            activity.setTabIndex(tabIndex)
            if (activity.tabFromIntent) {
                // The fragment may not exist yet, so the nullable cast lets updateParams be
                // skipped; either way tabFromIntent is cleared.
                val fragment = (activity.pager.adapter as CECMainFragmentStateAdapter)
                    .fragments[tabIndex] as CECReactFragment?
                fragment?.updateParams(activity.queryParams)
                activity.tabFromIntent = false
            }
            // Moves the pager to the chosen tab and updates the icons.
            activity.bottomNavigation.selectItemIcon(activity.pager, tabIndex)
        }
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        ObjectCacheUtil.removeObject(this)
        // The null token removes every pending task, including the 200 ms ad-dismiss and the 500
        // ms permission check.
        mainHandler.removeCallbacksAndMessages(null)
        NetworkReceiverUtils.unregisterNetworkReceiver(
            this.applicationContext,
            backgroundListener
        )
        // Clears all exposure records held by the ExposureManager singleton.
        ExposureManager.instance.clearAll()
    }

    private val backgroundListener: NetworkReceiverUtils.NetworkStateReceiver =
        object : NetworkReceiverUtils.NetworkStateReceiver() {

            // Only a reconnect after an observed disconnect triggers an update check. For example,
            // disconnect then connect calls callCheckUpdate(false) once, while a connect with no
            // prior disconnect does nothing.
            private var disconnected = false

            override fun onConnected() {
                if (disconnected) {
                    disconnected = false
                    checkUpdateFromListener(this@CECMainActivity, false)
                }
            }

            override fun onDisconnected() {
                disconnected = true
            }
        }


    private fun loadCompanyCertification() {
        // Without the view model, no request is made.
        if (attestationViewModel != null) {
            attestationViewModel!!.fetchCertification(object :
                BaseHttpObserver<CompanyCertificationInfoBean>() {

                override fun onData(
                    baseResponse: BaseResponse<CompanyCertificationInfoBean>,
                    data: CompanyCertificationInfoBean?,
                ) {
                    super.onData(baseResponse, data)
                    // A null data still opens the qualification dialog, passing a null
                    // authenticationStatus.
                    data.let { InquiryDialogs.openQualification(it?.authenticationStatus) }
                }

                override fun handleError(
                    baseResponse: BaseResponse<CompanyCertificationInfoBean>,
                    code: Int,
                    msg: String,
                ) {
                    // Errors are handled only by the base observer; no dialog opens.
                    super.handleError(baseResponse, code, msg)
                }
            })
        }
    }
}
