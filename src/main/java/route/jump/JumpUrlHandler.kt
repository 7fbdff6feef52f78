/*
 * Routes external jump links. It holds a link in pendingJumpUrl until the user may open it and
 * replays it after login. onHandleJumpUrl stores the link and then does one of four things: it
 * starts the splash screen when the main activity is not alive, opens the link at once, asks for
 * login, or closes the link-forwarding activity. A userLogin event, delivered on the main thread,
 * posts launchPendingJump, which opens the stored link only once canRedirectTo allows it and
 * clears it only then. Before opening, parseJumpUri swaps in a policy-modal route when a policy
 * page is on the activity stack.
 */
package route.jump

import app.activity.ActivityStack
import android.app.Activity
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import app.cache.ObjectCacheUtil
import app.cache.TaggedMap
import com.velrovex.base.bean.UserInfoEntity
import com.velrovex.base.util.ResourceUtils
import com.velrovex.base.util.UriUtils
import com.velrovex.user.account.privacy.CECAfterSalePolicyActivity
import com.velrovex.user.account.privacy.CECPrivacyPolicyActivity
import com.zalrivik.price.R
import com.zalrivik.price.main.applink.CECAPPLinkActivity
import app.launch.AppUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import json.RequestParams
import app.route.RouteNavigator as CECForward
import app.reactnative.RuntimeFlags
import app.apptype.OauthSession
import app.apptype.UserSession

object JumpUrlHandler {
    val TAG: String = JumpUrlHandler::class.java.name
    /**
     * Set for every non-blank link that is handled and cleared only after a successful route, so a
     * link refused before login survives until the next userLogin event.
     */
    private var pendingJumpUrl: String? = null
    /**
     * Sub-paths that a user who has joined a party may open without being authenticated. The list
     * is loaded once, when the object is initialized.
     */
    private val companyWhiteList: Array<String> = ResourceUtils.getStringArrayById(R.array.company_authenticated_white_list_page)

    init {
        ObjectCacheUtil.addObject(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(key: TaggedMap?) {
        if (key == null) return
        // Only the userLogin tag triggers a replay; other tagged events are ignored.
        if (key.tag == "userLogin") {
            postPendingJump()
        }
    }

    // 登录后在主线程执行暂存的跳转
    private fun postPendingJump() {
        if (pendingJumpUrl == null) return
        // 下一个时钟点运行
        Handler(Looper.getMainLooper()).post(
            Runnable {
                launchPendingJump()
            }
        )
    }

    /**
     * 处理外部跳转链接，条件不满足时暂存，登录授权后再跳转到该页
     */
    fun onHandleJumpUrl(jumpUrl: String, f: Boolean) {
        Log.d(TAG, "onHandleJumpUrl() called with: jumpUrl = $jumpUrl")

        if (jumpUrl.isBlank()) return

        // Stored before any check so the link can be replayed after login, even when it cannot be
        // opened now.
        pendingJumpUrl = jumpUrl

        RuntimeFlags.enabled = true

        if (!AppUtils.isMainActivityAlive()) {
            return navigateToSplashWithRedirect(jumpUrl, f)
        }

        if (canRedirectTo(jumpUrl)) {
            launchWhoJoinCompany(jumpUrl)
            return
        }

        // Without a token the login page opens and the link stays pending. With a token but no
        // permission, the link also stays pending while the forwarding page closes.
        if (!hasAccessToken()) {
            // 未授权，弹出登录
            return CECForward.openLoginAgain()
        }

        // 已登录但不满足跳转条件，关闭外链中转页
        val activity: Activity? = ActivityStack.getTopActivity()
        if (activity is CECAPPLinkActivity) activity.finish()
    }

    /**
     * 主页面未启动时，先打开启动页并携带重定向地址
     */
    private fun navigateToSplashWithRedirect(redirectUrl: String, f: Boolean) {
        val param: RequestParams = RequestParams()
        // 满足跳转条件时才携带重定向地址
        if (canRedirectTo(redirectUrl)) {
            param.put("redirectPageUrl", redirectUrl)
        }
        val uri: String? = CECForward.buildNativeUri(
            "/mainPage/SplashActivity",
            param.toString()
        )
        val jumpUri = Uri.parse(uri)
        CECForward.handleRouteUri(jumpUri, f)
    }

    fun navigateToSplash(f: Boolean) {
        CECForward.handleRouteUri(Uri.parse(CECForward.buildNativeUri("/mainPage/SplashActivity", null)), f)
    }

    private fun canRedirectTo(jumpUrl: String): Boolean {
        // Allowed when the user is authenticated, or when the user has joined a party and the
        // link's sub-path is on the whitelist. Missing user info counts as neither.
        return isUserAuthenticated() || (isUserInParty() && isInCompanyWhiteList(jumpUrl))
    }

    private fun isUserInParty(): Boolean {
        val entity: UserInfoEntity = UserSession.loadUserInfo() ?: return false
        return entity.joinParty
    }

    private fun reset() {
    }

    /**
     * 执行暂存的跳转
     */
    fun launchPendingJump() {
        // Does nothing when no link is pending. A refused link is logged and kept for a later
        // attempt.
        val jumpUrl = pendingJumpUrl ?: return
        if (canRedirectTo(jumpUrl)) {
            CECForward.handleRouteUri(parseJumpUri(jumpUrl), false)
            pendingJumpUrl = null
        } else {
            Log.d(TAG, "未加入公司或未认证，不进行路由跳转")
        }
    }

    /**
     * 已经是登录状态，直接跳转到对应的页面
     */
    private fun launchWhoJoinCompany(jumpUrl: String) {
        Log.d(
            TAG,
            "launchWhoJoinCompany() called with: jumpUrl = $jumpUrl"
        )
        CECForward.handleRouteUri(parseJumpUri(jumpUrl), true)
        pendingJumpUrl = null
    }

    private fun isInCompanyWhiteList(jumpUrl: String): Boolean {
        // A null sub-path matches no whitelist entry.
        val subPath: String? = UriUtils.getSubPath(jumpUrl)
        return companyWhiteList.contains(subPath)
    }

    private fun parseJumpUri(url: String): Uri {
        val privacyUrl: String = buildPrivacyPolicyUrl(url)
        // Prefers the policy-modal route, which carries the real link as redirectPageUrl, over the
        // link itself.
        return if (TextUtils.isEmpty(privacyUrl)) Uri.parse(url) else Uri.parse(privacyUrl)
    }

    private fun hasAccessToken(): Boolean {
        val accessToken: String = OauthSession.getAccessToken()
        return !accessToken.isBlank()
    }

    private fun isUserAuthenticated(): Boolean {
        val entity = UserSession.loadUserInfo() ?: return false
        return entity.isAuthenticated
    }

    /**
     * 隐私政策或售后政策页在栈中时，构建先展示该页再重定向的路由，否则返回空串
     */
    private fun buildPrivacyPolicyUrl(redirectPageUrl: String): String {
        val privacyPages: List<Activity> =
            ActivityStack.getActivitiesByClass(CECPrivacyPolicyActivity::class.java)
        val afterSalePages: List<Activity> =
            ActivityStack.getActivitiesByClass(CECAfterSalePolicyActivity::class.java)
        val param: RequestParams = RequestParams()
        param.put("redirectPageUrl", redirectPageUrl)

        var externalJumpUrl: String
        // The after-sale policy page takes precedence when both policy pages are on the stack.
        if (!afterSalePages.isEmpty()) {
            externalJumpUrl = CECForward.buildNativeUri(
                "/user/privateAfterSalePolicyModal", param.toString()
            )
        } else if (!privacyPages.isEmpty()) {
            externalJumpUrl = CECForward.buildNativeUri(
                "/user/privatePolicyModal", param.toString()
            )
        } else externalJumpUrl = Uri.EMPTY.toString()
        return externalJumpUrl
    }
}
