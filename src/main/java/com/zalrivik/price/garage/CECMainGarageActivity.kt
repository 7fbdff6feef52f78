/*
 * Hosts the main tabbed screen: a ViewPager2 of tab fragments driven by a custom bottom navigator,
 * where every tab choice goes through setCurrentTab so the selected index,
 * ReactNativeInitializer.initCount and ExposureTracker stay in step. onCreate builds the views and
 * navigation first, then gets three ViewModels and starts the configuration, login and
 * certification loads. After that, LiveData observers and EventBus subscriptions on the main
 * thread drive the follow-up work. A login or a finished code-push check can start a
 * privacy-agreement chain that ends in a policy modal or the redirect page URL held in the query
 * params. One main-looper Handler carries all delayed work and is cleared in onDestroy.
 */
package com.zalrivik.price.garage

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.facade.annotation.Route
import com.velrovex.base.ui.CECBaseActivity
import com.velrovex.base.util.NetworkReceiverUtils
import com.velrovex.base.util.StatusBarUtils
import com.velrovex.base.util.StringUtils3
import com.velrovex.inquiry.quotation.bean.CompanyCertificationInfoBean
import com.velrovex.react.common.CECReactBaseActivity
import com.velrovex.react.usercheck.CECPreferenceBean
import com.velrovex.route.face.ICTProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zalrivik.price.R
import com.zalrivik.price.garage.fragment.CECInquiryHomeFragment
import com.zalrivik.price.garage.fragment.widget.CECVinKeyboardContainer
import com.zalrivik.price.garage.widget.CMMainBottomNavigator
import com.zalrivik.price.main.fragment.CECReactFragment
import com.zalrivik.price.main.widget.AdvertisementFragment
import app.activity.ActivityStack
import app.apptype.OauthSession
import app.apptype.UserSession
import app.bootstrap.ModuleRegistry
import app.cache.ObjectCacheUtil
import app.cache.TaggedMap
import app.callback.Callback2
import app.callback.CallbackHolder
import app.dialog2.DialogBuilder
import app.exposure2.ExposureManager
import app.inquiry.auth.CECInquiryAuthViewModel
import app.inquiry.ui.InquiryDialogs
import app.log.Logger
import app.model.pair.StringPair
import app.net.callback.BaseHttpObserver
import app.network.response.BaseResponse
import app.permission.EmptyPermissionCallback
import app.permission.PermissionUtils
import app.reactnative.ReactNativeInitializer
import app.reactnative.RuntimeFlags
import app.route.EventUrlHelper
import app.route.RouteNavigator
import app.session.AppBootstrap
import app.storage.PrefsHelper
import app.tracking.ExposureTracker
import viewmodel.MainViewModel
import certification.CertificationViewModel
import home.tabs.TabPagerAdapter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import json.JsonConverter
import json.RequestParams

/**
 * Reached through this router path; as a CallbackHolder it hands out the first tab's fragment when
 * that fragment is the inquiry home screen.
 */
@Route(path = "/mainPage/Tabs2")
class CECMainGarageActivity : CECReactBaseActivity(), CallbackHolder {
    private lateinit var bottomNavigation: CMMainBottomNavigator
    private lateinit var pager: ViewPager2
    /**
     * Pager index last passed to setCurrentTab; handleProtocolUri reads it to choose a menu item,
     * and it is reset to 0 on userLogout.
     */
    private var selectedTab: Int = 0
    /**
     * Pager elevation captured in initViews, so it can be restored after the VIN keyboard raises
     * the pager above the navigator.
     */
    private var pagerElevation = 0f
    private var tabViewModel: CECInquiryAuthViewModel? = null
    private var certificationViewModel: CertificationViewModel? = null
    private lateinit var mainViewModel: MainViewModel
    /**
     * Time of the last tap on an already-selected tab (or an unauthenticated tap); reset to 0
     * after a real tab switch so the next tap cannot count as a double tap.
     */
    private var lastTabClickTime = 0L
    /**
     * True when showHomeAdIfNeeded displayed the ad; while true, the registerHomeAdDismiss event
     * does not fire HOME_AD_DISMISS.
     */
    private var homeAdShown = false
    /**
     * Set when a protocol URI chose a tab; the next successful tab selection consumes it and
     * passes the query params to that tab's React fragment.
     */
    private var pendingTabSwitch = false
    private var loggedIn = false
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Set on userLogin just before a non-reloading update check, so the next code-push event,
     * whatever its message, is swallowed once instead of running checkUserInfoUpdate.
     */
    private var skipCodePushUpdate = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (StatusBarUtils.isSupported()) {
            StatusBarUtils.setTranslucentStatus(getWindow())
            StatusBarUtils.setStatusBarDarkText(this, false)
        }
        getSupportActionBar()?.hide()
        // Runs before setContentView; it only needs the stored ad data and the login state, and
        // shows the ad as a dialog fragment.
        showHomeAdIfNeeded()
        setContentView(R.layout.activity_main_garage)
        // Starts the React Native bundle update check with no toast and reload enabled; the
        // userLogin event repeats it with reload disabled.
        checkUpdateWithRn(false,true)
        // Paired with removeObject in onDestroy, so the cache holds this activity only while it is
        // alive.
        ObjectCacheUtil.addObject(this)
        initViews()
        setupBottomNavigation()
        // The ViewModels are created after initViews and setupBottomNavigation. EventBus handlers
        // that use the lateinit mainViewModel depend on it being set here.
        mainViewModel = ViewModelProvider(this).get(MainViewModel::class.java)
        tabViewModel = ViewModelProvider(this).get(CECInquiryAuthViewModel::class.java)
        certificationViewModel =
            ViewModelProvider(this).get(CertificationViewModel::class.java)
        mainViewModel.initialize()
        mainViewModel.loadConfiguration()
        mainViewModel.refreshLoginData()
        tabViewModel?.refreshCertification()
        // Registered with the application context and unregistered in onDestroy with the same
        // listener instance.
        NetworkReceiverUtils.registerNetworkReceiver(getApplicationContext(), networkListener)
        observeCertification()
        // With no authorization header, the flag is cleared before opening login again, so this
        // redirect happens at most once until something sets RuntimeFlags.enabled again.
        if(TextUtils.isEmpty(OauthSession.getAuthorizationHeader()) && RuntimeFlags.enabled){
            RuntimeFlags.enabled = false
            RouteNavigator.openLoginAgain()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        ObjectCacheUtil.removeObject(this)
        handler.removeCallbacksAndMessages(null)
        NetworkReceiverUtils.unregisterNetworkReceiver(getApplicationContext(), networkListener)
        ExposureManager.getInstance().clearAll()
    }

    /**
     * Back never finishes this screen; the whole task moves to the background and the activity
     * stays alive.
     */
    override fun onBackPressed() {
        moveTaskToBack(true)
    }

    /**
     * setIntent makes getIntent return the new intent, so the inherited protocolUri field is
     * re-read from it before the URI is handled.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        protocolUri = getIntent().getStringExtra("protocolUri")
        handleProtocolUri(protocolUri)
    }

    override fun onResume() {
        super.onResume()
        AppBootstrap.routePendingUri()
        Logger.flush(false)
        // Checked 200 ms after resume. A user who has not joined and has not applied goes to
        // PerfectInfo; one who has not joined but has applied goes to the status page. Otherwise,
        // when not authenticated (including when no user is stored), it only loads certification.
        handler.postDelayed({
            val user = UserSession.loadUserInfo()
            if (user != null && !user.joinParty && !user.entryApplied) {
                RouteNavigator.performRnRoute("PerfectInfo", null, false)
            } else if (user != null && !user.joinParty && user.entryApplied) {
                RouteNavigator.performRnRoute("PerfectInfoCompanyStatus", null, false)
            } else if (!UserSession.isAuthenticated()) {
                certificationViewModel?.loadCertification()
            }
        }, 200L)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Assumes initViews installed a TabPagerAdapter; only a CECInquiryHomeFragment at index 0
        // receives the result, and other fragments are ignored.
        val adapter = pager.getAdapter() as TabPagerAdapter
        val fragment = adapter.fragments.get(0)
        if (fragment is CECInquiryHomeFragment) {
            fragment.handleActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Same lookup as onActivityResult: returns the index-0 fragment as the callback only when it
     * is the inquiry home fragment, otherwise null.
     */
    override fun getCallback(): Callback2? {
        val adapter = pager.getAdapter() as TabPagerAdapter
        val fragment = adapter.fragments.get(0)
        if (fragment is CECInquiryHomeFragment) {
            return fragment
        }
        return null
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCodePushEvent(msg: String) {
        Logger.info("onCodePushEvent:" + msg)
        // The skip flag wins over the message, so after a login the first event is dropped even if
        // it is checkUpdateComplete.
        if (skipCodePushUpdate) {
            skipCodePushUpdate = false
        } else if ("checkUpdateComplete" == msg) {
            checkUserInfoUpdate()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(keyEvent: TaggedMap) {
        val tag = keyEvent.getTag()
        if (tag != null) {
            // Tags not listed here, and events with a null tag, are ignored.
            when (tag) {
                "refreshToken" -> updateAccountFromEvent(keyEvent)
                "registerHomeAdDismiss" -> {
                    // When the ad was shown, this dismissal event is not fired here; otherwise it
                    // fires 200 ms later on the shared handler.
                    if (!homeAdShown) {
                        handler.postDelayed({
                            EventUrlHelper.performEvent(
                                "HOME_AD_DISMISS",
                                ""
                            )
                        }, 200L)
                    }
                }
                "userLogin" -> {
                    updateAccountFromEvent(keyEvent)
                    // The flag is set before the check is started, so the resulting code-push
                    // event is consumed rather than restarting the privacy flow.
                    skipCodePushUpdate = true
                    checkUpdateWithRn(false,false)
                }
                "onReceiveIMMessageRecall" -> onRecallMessage(keyEvent)
                "updateUserInfo" -> mainViewModel.updateUserInfo()
                "userLogout" -> {
                    // Logout returns the pager to tab 0 and marks the session logged out.
                    loggedIn = false
                    selectedTab = 0
                    bottomNavigation.selectTab(pager, 0)
                }
                "onReceiveIMMessage" -> {
                    handleImMessageNotify(keyEvent)
                    // Clears only pending callbacks on the shared handler tokened with this
                    // message; the queued onResume check, ad-dismiss and permission posts are kept.
                    cancelPendingMessages(keyEvent)
                    handleImMessage(keyEvent)
                }
                "mainInquiryAttestation" -> checkInquiryAttestation()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(pair: StringPair?) {
        if (pair == null) {
            return
        }
        // Only LOGIN_SUCCESS_HOME pairs are handled. The privacy chain needs a stored user with a
        // cellphone, and the pair's second value becomes the params forwarded to the policy modal.
        if ("LOGIN_SUCCESS_HOME" == pair.getFirst()) {
            val user = UserSession.loadUserInfo()
            if (user != null && !TextUtils.isEmpty(user.cellphone) && this.isUserLoggedIn()) {
                val s: String = pair.getSecond()
                requestPrivacyAgreement(s)
            }
            if (UserSession.loadUserInfo() != null && this.isUserLoggedIn()) {
                mainViewModel.refreshLoginData()
            }
            // The permission check runs 500 ms later whether or not the user checks above passed.
            handler.postDelayed({ this.requestStartupPermissions() }, 500L)
        }
    }

    @SuppressLint("CheckResult")
    fun onRecallMessage(event: TaggedMap?) {
    }

    private fun setupBottomNavigation() {
        bottomNavigation.setOnNavigationItemSelectedListener(object :
            BottomNavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                // Switching needs a different item and a non-empty authorization header. Any other
                // tap, including an unauthenticated tap on a new item, falls to the double-tap
                // branch and returns false, leaving the selection unchanged.
                if (bottomNavigation.getSelectedItemId() != item.itemId && !TextUtils.isEmpty(
                        OauthSession.getAuthorizationHeader()
                    )
                ) {
                    lastTabClickTime = 0L
                    Logger.info("首页Tab切换: " + item.title)
                    // Maps menu ids to pager indices; for example, tapping the history item while
                    // on inquire gives index 1. Unknown ids select nothing but still return true.
                    val tabIndex = when (item.itemId) {
                        R.id.navigation_accident_repair -> 2
                        R.id.navigation_account -> 4
                        R.id.navigation_inquire -> 0
                        R.id.navigation_inquire_history -> 1
                        R.id.navigation_purchase -> 3
                        else -> null
                    }
                    if (tabIndex != null) {
                        setCurrentTab(tabIndex)
                        // Hands the current query params to the React fragment at the chosen index
                        // once, then clears the flag.
                        if (pendingTabSwitch) {
                            val adapter = pager.getAdapter() as TabPagerAdapter
                            val fragment = adapter.fragments.get(tabIndex)
                            if (fragment is CECReactFragment) {
                                fragment.setQueryParams(getQueryParams())
                            }
                            pendingTabSwitch = false
                        }
                        bottomNavigation.selectTab(pager, tabIndex)
                    }
                    return true
                } else {
                    // A second tap on the current tab within 200 ms asks its list to refresh
                    val now = System.currentTimeMillis()
                    // Example: taps at 1000 and 1150 ms differ by 150, so the refresh event fires.
                    // A tap at 1300 differs from the stored 1000 by 300, so it becomes the new
                    // base time instead.
                    if (now - lastTabClickTime < 200L) {
                        if (item.itemId == R.id.navigation_inquire_history) {
                            EventUrlHelper.performEvent("updateInquiryTabScreen", "")
                        } else if (item.itemId == R.id.navigation_purchase) {
                            EventUrlHelper.performEvent("updateOrderListTabScreen", "")
                        }
                    } else {
                        lastTabClickTime = now
                    }
                }
                return false
            }
        })
    }

    private fun initViews() {
        bottomNavigation =
            findViewById<CMMainBottomNavigator>(R.id.bottom_navigation)
        pager = findViewById<ViewPager2>(R.id.pager)
        getSupportActionBar()?.hide()
        // Runs after the status-bar block in onCreate, so dark status-bar text ends up enabled.
        StatusBarUtils.setTranslucentStatus(getWindow())
        StatusBarUtils.setStatusBarDarkText(this, true)

        // setupWithPager attaches this adapter to the pager; onActivityResult and getCallback
        // later cast it back to TabPagerAdapter.
        val adapter = TabPagerAdapter(this)
        bottomNavigation.setupWithPager(pager, adapter)
        pagerElevation = pager.elevation
    }

    fun setupKeyboardVisibility(container: CECVinKeyboardContainer?) {
        if (container != null) {
            // While the keyboard is visible, the pager sits one unit above the navigator
            // (navigator at 8 gives pager 9) so it draws over it; any other visibility restores
            // the saved elevation.
            container.onVisibilityChanged = { visibility: Int ->
                if (visibility == View.VISIBLE) {
                    pager.setElevation(bottomNavigation.getElevation() + 1)
                } else {
                    pager.setElevation(pagerElevation)
                }
            }
        }
    }

    // Re-checks for updates once the network comes back after a disconnect
    private val networkListener: NetworkReceiverUtils.NetworkStateReceiver =
        object : NetworkReceiverUtils.NetworkStateReceiver() {
            // Starts false, so a connect callback without an earlier disconnect does not trigger a
            // check.
            private var disconnected = false
            override fun onDisconnected() {
                disconnected = true
            }

            override fun onConnected() {
                if (disconnected) {
                    disconnected = false
                    checkUpdate(false)
                }
            }
        }

    private fun checkUpdate(showToast: Boolean) {
        // Both update checks mark the main bundle load as successful first, then look up the
        // provider by module path; the `as ICTProvider` cast throws if the module is of another
        // type.
        PrefsHelper.putBoolean(
            "ec_core_data",
            "main_bundle_load_success",
            true
        )
        val updateProvider =
            ModuleRegistry.getInstance().getModule("/app/checkUpdate").navigate() as ICTProvider
        updateProvider.call("checkUpdate", this, showToast)
    }
    protected fun checkUpdateWithRn(showToast: Boolean,reload: Boolean) {
        PrefsHelper.putBoolean(
            "ec_core_data",
            "main_bundle_load_success",
            true
        )
        val updateProvider =
            ModuleRegistry.getInstance().getModule("/app/checkUpdate").navigate() as ICTProvider
        // Differs from checkUpdate only in the provider method name and the extra reload argument.
        updateProvider.call("rnCheckUpdate", this, showToast, reload)
    }

    private fun handleProtocolUri(protocolUri: String?) {
        // Only URIs that contain this screen's own path are handled, and only when the query
        // params are non-empty.
        if (!TextUtils.isEmpty(protocolUri)) {
            if (protocolUri != null && protocolUri.contains("mainPage/Tabs2")) {
                val queryParams = getQueryParams()
                if (queryParams != null && !queryParams.isEmpty()) {
                    // Numeric params arrive as Double here; for example, 2.0 sets a pending switch
                    // and setCurrentTab(2). A missing or non-Double value leaves selectedTab
                    // unchanged.
                    val tabIndex = queryParams["tabIndex"]
                    if (tabIndex is Double) {
                        pendingTabSwitch = true
                        setCurrentTab(tabIndex.toInt())
                    }
                    // selectedTab values outside 0..3 return without selecting. setSelectedItemId
                    // goes through the selection listener, which consumes pendingTabSwitch only if
                    // the item changes and an auth header exists.
                    val tabId = when (selectedTab) {
                        0 -> R.id.navigation_inquire
                        1 -> R.id.navigation_inquire_history
                        2 -> R.id.navigation_purchase
                        3 -> R.id.navigation_account
                        else -> return
                    }
                    bottomNavigation.setSelectedItemId(tabId)
                }
            }
        }
    }

    private fun updateAccountFromEvent(event: TaggedMap?) {
        // A null event throws here. Missing params or a null account leave the token untouched.
        val params = event!!.params ?: return
        val account = params["account"] as String?
        if (account == null) {
            return
        }
        mainViewModel.refreshToken(account)
    }

    private fun getRedirectPageUrl(): String? {
        val queryParams = getQueryParams()
        // Returns the URL even when it is empty, and calls removeQueryParam only for a non-empty
        // value; it returns null when there are no query params.
        if (queryParams != null) {
            val url = queryParams["redirectPageUrl"] as String?
            if (!TextUtils.isEmpty(url)) {
                removeQueryParam("redirectPageUrl")
            }
            return url
        }
        return null
    }

    private fun handleImMessage(event: TaggedMap?) {
        if (event == null) {
            return
        }
        val params = event.params
        if (!params.isEmpty()) {
            params.containsKey("message")
        }
    }

    private fun handleImMessageNotify(event: TaggedMap?) {
        // Bails out unless the top activity is a CECBaseActivity, the user is logged in and the
        // event carries params; past the first two checks the event must be non-null.
        val activity = ActivityStack.getTopActivity()
        if (activity !is CECBaseActivity) {
            return
        }
        if (!isUserLoggedIn()) {
            return
        }
        val params = event!!.params
        if (params.isEmpty()) {
            return
        }
        params.containsKey("message")
    }

    private fun openRedirectPage() {
        // Logged-out users are never redirected; the URL is fetched through getRedirectPageUrl and
        // routed with false as the second argument.
        if (!isUserLoggedIn()) {
            return
        }
        val url = getRedirectPageUrl()
        if (!TextUtils.isEmpty(url)) {
            RouteNavigator.handleRouteUri(Uri.parse(url), false)
        }
    }

    private fun requestStartupPermissions() {
        val user = UserSession.loadUserInfo()
        val account = user?.userName
        // Nothing is requested until a stored user has a user name.
        if (StringUtils3.isEmpty(account)) {
            return
        }
        val hasStorage = PermissionUtils.hasPermissions(
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"
        )
        val hasLocation = PermissionUtils.hasPermissions(
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION"
        )
        // 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms fits in an Int. With no stored current_time the
        // default 0 makes this true.
        val expired =
            System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000 > PrefsHelper.getLong(
                "ec_pre_data",
                "current_time",
                0
            )
        // Acts when storage is missing, or when location is missing and the stored time is over a
        // week old; location itself is never requested here.
        if (!hasStorage || (!hasLocation && expired)) {
            // The account "androidtest" first sees an explanation dialog and gets the storage
            // request only after OK, if storage is still missing. Other accounts get the storage
            // request directly.
            if ("androidtest" == account) {
                DialogBuilder(this)
                    .setTitle("权限申请")
                    .setMessage("为了您能正常使用，需要以下权限：\n1、读写设备上的照片及文件\n2、获取设备的定位信息")
                    .setNeutralButton(
                        "好的"
                    ) { dialog, which ->
                        dialog.dismiss()
                        if (!hasStorage) {
                            this@CECMainGarageActivity.showPermissionDialog()
                        }
                    }
                    .create()
                    .show()
            } else if (!hasStorage) {
                showPermissionDialog()
            }
        }
    }

    private fun setCurrentTab(tab: Int) {
        // Every tab change goes through this one method, so the three tab trackers cannot drift
        // apart.
        selectedTab = tab
        ReactNativeInitializer.initCount = tab
        ExposureTracker.setCurrentTab(tab)
    }

    private fun showHomeAdIfNeeded() {
        val adData = PrefsHelper.getString(
            "ec_pre_data",
            "STORAGE_KEY_HOME_PAGE_ADVERTISEMENT",
            ""
        )
        Logger.debug("isAccountLogin = " + this.isUserLoggedIn() + ", adData" + adData)
        // The ad appears only for a logged-in user with non-empty stored ad data; otherwise
        // homeAdShown is cleared so later dismissal events fire.
        if (isUserLoggedIn() && !TextUtils.isEmpty(adData)) {
            homeAdShown = true
            val adFragment = AdvertisementFragment.newInstance()
            adFragment.show(
                getSupportFragmentManager(),
                AdvertisementFragment::class.java.getCanonicalName()
            )
        } else {
            homeAdShown = false
        }
    }

    /**
     * Stashed by requestPrivacyAgreement and read by its observer; fromLogin is set to true on
     * each call and never cleared in this class.
     */
    private var fromLogin = false
    private var params: String = ""

    private fun requestPrivacyAgreement(params: String) {
        this.fromLogin = true
        this.params = params
        // The observer is attached only while the preference LiveData has no value. After that, an
        // earlier observer keeps handling the answers from later queries.
        if (mainViewModel.preferenceState().preferenceData().value == null) {
            mainViewModel.preferenceState().preferenceData()
                .observe(this, object : Observer<CECPreferenceBean?> {
                    override fun onChanged(preferenceBean: CECPreferenceBean?) {
                        if (preferenceBean == null) {
                            openRedirectPage()
                        } else if ("PRIVACY_AGREEMENT" == preferenceBean.getPreferenceKey()) {
                            // With PRIVACY_AGREEMENT set to "1", the after-sale policy modal
                            // opens. Like the other modal, it gets fromLogin, params and the
                            // redirect URL, which getRedirectPageUrl consumes.
                            if ("1" == preferenceBean.getPreferenceValue()) {
                                val params = RequestParams()
                                params.putBoolean("isFromLogin", this@CECMainGarageActivity.fromLogin)
                                params.putString(
                                    "params",
                                    this@CECMainGarageActivity.params
                                )
                                params.putString(
                                    "redirectPageUrl",
                                    this@CECMainGarageActivity.getRedirectPageUrl()
                                )
                                val paramString = params.toString()
                                RouteNavigator.performNativeRoute(
                                    "/user/privateAfterSalePolicyModal",
                                    paramString
                                )
                                return
                            }
                            // Any other PRIVACY_AGREEMENT value opens the privacy policy modal
                            // with type 1.
                            val params = RequestParams()
                            params.putInt("type", 1)
                            params.putBoolean("isFromLogin", this@CECMainGarageActivity.fromLogin)
                            params.putString(
                                "params",
                                this@CECMainGarageActivity.params
                            )
                            params.putString(
                                "redirectPageUrl",
                                this@CECMainGarageActivity.getRedirectPageUrl()
                            )
                            val paramString = params.toString()
                            RouteNavigator.performNativeRoute(
                                "/user/privatePolicyModal",
                                paramString
                            )
                        } else if ("NEW_PRIVACY_AGREEMENT" == preferenceBean.getPreferenceKey()) {
                            // NEW_PRIVACY_AGREEMENT equal to "1" goes straight to the redirect
                            // page; otherwise the chain goes on with a PRIVACY_AGREEMENT query. A
                            // null bean or any other key also ends at the redirect page.
                            if ("1" == preferenceBean.getPreferenceValue()) {
                                openRedirectPage()
                            } else {
                                mainViewModel.queryPreference("PRIVACY_AGREEMENT")
                            }
                        } else {
                            openRedirectPage()
                        }
                    }
                })
        }
        // Always starts the chain with the newer agreement key, whether or not an observer was
        // just attached.
        mainViewModel.queryPreference("NEW_PRIVACY_AGREEMENT")
    }

    private fun checkUserInfoUpdate() {
        val user = UserSession.loadUserInfo()
        if (user == null) {
            return
        }
        if (!TextUtils.isEmpty(user.cellphone)) {
            // The serialized OAuth entity stands in for the login pair's value as the params
            // forwarded to the policy modals.
            val params: String =
                JsonConverter().toJson(OauthSession.loadOauthEntity())
            requestPrivacyAgreement(params)
        }
    }

    private fun checkInquiryAttestation() {
        // The callback opens the qualification dialog with the returned status, which is null when
        // the response has no data.
        tabViewModel?.fetchCertification(CertificationCallback())
    }

    internal class CertificationCallback :
        BaseHttpObserver<CompanyCertificationInfoBean>() {
        override fun onData(
            response: BaseResponse<CompanyCertificationInfoBean>,
            data: CompanyCertificationInfoBean?
        ) {
            super.onData(response, data)
            // The status is passed on unchanged; InquiryDialogs decides what to show for each
            // value.
            InquiryDialogs.openQualification(data?.authenticationStatus)
        }

        override fun handleError(
            response: BaseResponse<CompanyCertificationInfoBean>,
            code: Int,
            message: String
        ) {
            super.handleError(response, code, message)
        }
    }

    private fun observeCertification() {
        val liveData = certificationViewModel?.certificationLive()
        // Every emission shows the audit-status dialog, and an APPROVE status also refreshes the
        // user info.
        liveData?.observe(this) { entity ->
            InquiryDialogs.showAuditStatusDialog(
                this,
                entity.authenticationStatus,
                false
            )
            if ("APPROVE" == entity.authenticationStatus) {
                mainViewModel.updateUserInfo()
            }
        }
    }

    private fun cancelPendingMessages(event: TaggedMap) {
        handler.removeCallbacksAndMessages(event)
    }

    private fun showPermissionDialog() {
        // Storage permission requests from startup all go through this method with
        // StartupPermissionTask as the callback.
        PermissionUtils.requestStorage(StartupPermissionTask())
    }

    internal class StartupPermissionTask : EmptyPermissionCallback() {
        override fun onGranted() {
        }
    }
}
