package app.route;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.velrovex.base.route.action.CECActionService;
import com.velrovex.base.util.UriUtils;
import com.velrovex.base.util.ThreadUtils;
import com.velrovex.route.face.ICTProvider;
import com.zalrivik.price.main.applink.CECAPPLinkActivity;
import com.zalrivik.price.main.splash.CECSplashActivity;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import app.activity.ActivityStack;
import app.anim.AnimResources;
import app.config.EnvConfig;
import app.log.Logger;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;

/**
 * All members are static, so the login-expired fields below are shared by every caller in the
 * process.
 */
public class RouteNavigator {
    /**
     * Set when a prompt is queued. It is cleared when the handler skips the prompt, when ARouter
     * reports the expire route found, lost or interrupted, or when resetLoginExpireShowing runs.
     */
    private static final AtomicBoolean loginExpireShowing = new AtomicBoolean();
    /**
     * Created on the first showLoginExpired call and bound to the main looper, so its checks and
     * navigation run on the UI thread whatever thread asked.
     */
    private static Handler loginExpireHandler;
    /**
     * Resolved lazily from the /user/provider/account route inside the handler and reused for
     * later prompts; it supplies the login activity class.
     */
    private static ICTProvider accountProvider;

    public static String buildNativeUri(String path, String query) {
        if (TextUtils.isEmpty(path)) {
            return Uri.EMPTY.toString();
        }
        Uri.Builder builder = Uri.parse("hqdprice://route/native/" + path).buildUpon();
        if (TextUtils.isEmpty(query)) {
            return builder.build().toString();
        }
        builder.appendQueryParameter("query", query);
        return builder.build().toString();
    }

    public static void performNativeRoute(String path, String query) {
        String uri = buildNativeUri(path, query);
        // Catches the empty-path result of buildNativeUri, so nothing is sent to the action
        // service.
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        CECActionService.getInstance().performWithUri(uri);
    }

    /**
     * The url and optional title are packed into one JSON object carried in the query parameter;
     * openWebView expects url and title keys in the map it parses from the URI.
     */
    public static String buildH5Uri(String url, String title) {
        if (TextUtils.isEmpty(url)) {
            return Uri.EMPTY.toString();
        }
        Uri.Builder builder = Uri.parse("hqdprice://route/h5/activity").buildUpon();
        JsonObject requestParams = new JsonObject();
        requestParams.addProperty("url", url);
        if (!TextUtils.isEmpty(title)) {
            requestParams.addProperty("title", title);
        }
        builder.appendQueryParameter("query", requestParams.toString());
        return builder.build().toString();
    }

    public static String buildRnUri(String path, String query, boolean hideNavigationBar) {
        if (TextUtils.isEmpty(path)) {
            return Uri.EMPTY.toString();
        }
        Uri.Builder builder = Uri.parse("hqdprice://route/rn/" + path).buildUpon();
        if (hideNavigationBar) {
            builder.appendQueryParameter("nav_hide", "1");
        }
        if (TextUtils.isEmpty(query)) {
            return builder.build().toString();
        }
        builder.appendQueryParameter("query", query);
        return builder.build().toString();
    }

    // region page helpers
    public static void openSplash() {
        // Each open* helper navigates from the current top activity; SINGLE_TOP avoids stacking a
        // second copy when the target is already on top.
        ARouter.getInstance().build("/mainPage/SplashActivity")
                .withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .withTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                .navigation(ActivityStack.getTopActivity());
    }

    public static void openSelectType() {
        ARouter.getInstance().build("/user/select/SelectTypeActivity")
                .withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .withTransition(AnimResources.enterAnim, AnimResources.exitAnim)
                .navigation(ActivityStack.getTopActivity());
    }

    public static void openLogin() {
        ARouter.getInstance().build("/user/account/login")
                .withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .withTransition(AnimResources.enterAnim, AnimResources.exitAnim)
                .navigation(ActivityStack.getTopActivity());
    }

    /**
     * Has no behaviour of its own beyond openLogin.
     */
    public static void openLoginAgain() {
        openLogin();
    }

    public static void openGarageLogin() {
        ARouter.getInstance().build("/user/account/garageLogin")
                .withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .withTransition(AnimResources.enterAnim, AnimResources.exitAnim)
                .navigation(ActivityStack.getTopActivity());
    }

    /**
     * CLEAR_TOP returns to an existing Tabs activity by finishing the ones above it. The
     * protocolUri extra is a native route URI with no query, because buildNativeUri drops an empty
     * query.
     */
    public static void openMainTabs(NavigationCallback listener) {
        String uri = buildNativeUri("mainPage/Tabs", Uri.EMPTY.toString());
        ARouter.getInstance().build("/mainPage/Tabs")
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .withTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                .withString("protocolUri", uri)
                .navigation(ActivityStack.getTopActivity(), listener);
    }

    public static void openMainTabsWithCallback(String callBackMode, NavigationCallback listener) {
        String uri = buildNativeUri("mainPage/Tabs", callBackMode);
        ARouter.getInstance().build("/mainPage/Tabs")
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .withTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                .withString("protocolUri", uri)
                .navigation(ActivityStack.getTopActivity(), listener);
    }

    public static void openMainTabs2(NavigationCallback listener) {
        String uri = buildNativeUri("mainPage/Tabs2", Uri.EMPTY.toString());
        ARouter.getInstance().build("/mainPage/Tabs2")
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .withTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                .withString("protocolUri", uri)
                .navigation(ActivityStack.getTopActivity(), listener);
    }

    public static void openMainTabs2WithCallback(String callBackMode, NavigationCallback listener) {
        String uri = buildNativeUri("mainPage/Tabs2", callBackMode);
        ARouter.getInstance().build("/mainPage/Tabs2")
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .withTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                .withString("protocolUri", uri)
                .navigation(ActivityStack.getTopActivity(), listener);
    }
    // endregion

    public static void performRnRoute(String path, String query, boolean hideNavigationBar) {
        // Works like performNativeRoute but for rn URIs; the isEmpty check catches the empty-path
        // result.
        String uri = buildRnUri(path, query, hideNavigationBar);
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        CECActionService.getInstance().performWithUri(uri);
    }

    /**
     * Synchronized, so the lazy handler creation and the check-then-set on loginExpireShowing
     * happen as one step per caller. The prompt itself is shown later on the main thread.
     */
    public static synchronized void showLoginExpired(String message) {
        // A null or empty message is replaced with Uri.EMPTY's string form, so msg.obj is never
        // null when it reaches the expire page.
        if (TextUtils.isEmpty(message)) {
            message = Uri.EMPTY.toString();
        }
        if (loginExpireHandler == null) {
            loginExpireHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Every path that ends without navigating clears loginExpireShowing; without
                    // that, every later showLoginExpired call would return early. Only the 10001
                    // code that showLoginExpired sends can lead to a prompt.
                    if (msg.what != 10001) {
                        loginExpireShowing.compareAndSet(true, false);
                        return;
                    }
                    Activity topActivity = ActivityStack.getTopActivity();
                    if (topActivity == null) {
                        loginExpireShowing.compareAndSet(true, false);
                        return;
                    }
                    if (accountProvider == null) {
                        // Looked up once through ARouter and cached in the static field for later
                        // messages.
                        accountProvider = (ICTProvider) ARouter.getInstance()
                                .build("/user/provider/account")
                                .navigation();
                    }
                    // The provider's answer is cast to Class, and the prompt is skipped when the
                    // top activity is already that login screen.
                    Class loginActivityClazz = (Class) accountProvider.call("getLoginActivityClass");
                    if (loginActivityClazz.isInstance(topActivity)) {
                        loginExpireShowing.compareAndSet(true, false);
                        return;
                    }
                    try {
                        // 启动页不需要弹出登录提醒
                        if (ActivityStack.indexOf(CECSplashActivity.class) >= 0) {
                            Log.d("CECLoginExpireActivity", "当前在CECSplashActivity，跳过登陆提醒");
                            loginExpireShowing.compareAndSet(true, false);
                            return;
                        }
                        // The class is resolved by name. If it cannot be loaded, the catch below
                        // logs the error, the remaining checks are skipped, and the prompt is
                        // still shown.
                        if (ActivityStack.indexOf(Class.forName("com.zalrivik.price.main.guide.CECGuideActivity")) >= 0) {
                            Log.d("CECLoginExpireActivity", "当前在CECGuideActivity，跳过登陆提醒");
                            loginExpireShowing.compareAndSet(true, false);
                            return;
                        }
                        // 处理路由页面不需要弹出登录提醒
                        if (ActivityStack.indexOf(Class.forName("com.zalrivik.price.main.scheme.CECSchemeRouteActivity")) >= 0) {
                            Log.d("CECLoginExpireActivity", "当前在CECSchemeRouteActivity，跳过登陆提醒");
                            loginExpireShowing.compareAndSet(true, false);
                            return;
                        }
                        if (ActivityStack.indexOf(CECAPPLinkActivity.class) >= 0) {
                            Log.d("CECLoginExpireActivity", "当前在CECAPPLinkActivity，跳过登陆提醒");
                            loginExpireShowing.compareAndSet(true, false);
                            return;
                        }
                        // 如果当前是登录界面, 过滤
                        String topActivityName = ActivityStack.getTopActivity().getLocalClassName();
                        // Matches by substring of the local class name, so any activity whose name
                        // contains one of these strings is treated as a login screen.
                        if (topActivityName.contains("CtLoginActivity") ||
                                topActivityName.contains("LoginAuthActivity") ||
                                topActivityName.contains("CECJPushAuthActivity")) {
                            Log.d("CECLoginExpireActivity", "当前在CECAPPLinkActivity，跳过登陆提醒");
                            loginExpireShowing.compareAndSet(true, false);
                            return;
                        }
                    } catch (ClassNotFoundException e) {
                        Logger.error(e.getMessage());
                    }

                    // Navigates from the topActivity read at the start of handleMessage and passes
                    // on the text that showLoginExpired put in msg.obj.
                    ARouter.getInstance()
                            .build("/user/account/expire")
                            .withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            .withString("message", (String) msg.obj)
                            .withTransition(android.R.anim.fade_in, 0)
                            .navigation(topActivity, new NavCallback() {
                                // Clearing the flag once the route resolves lets the next expiry
                                // queue a new prompt; lost and interrupted routes clear it as
                                // well.
                                @Override
                                public void onFound(Postcard builder) {
                                    loginExpireShowing.compareAndSet(true, false);
                                }

                                @Override
                                public void onLost(Postcard builder) {
                                    loginExpireShowing.compareAndSet(true, false);
                                }

                                @Override
                                public void onInterrupt(Postcard builder) {
                                    loginExpireShowing.compareAndSet(true, false);
                                }

                                // Nothing to do on arrival, because onFound has already cleared
                                // the flag.
                                @Override
                                public void onArrival(Postcard builder) {
                                }
                            });
                }
            };
        }

        // The get and compareAndSet run inside this synchronized method, so two callers cannot
        // both queue a prompt.
        if (loginExpireShowing.get()) {
            // 同一时间只提示一次
            return;
        }
        loginExpireShowing.compareAndSet(false, true);
        // obtainMessage attaches the message as obj for the main-thread handler above.
        loginExpireHandler.obtainMessage(10001, message).sendToTarget();
    }

    /**
     * Clears the flag so the next showLoginExpired call can queue a prompt; it does nothing when
     * the flag is already false.
     */
    public static void resetLoginExpireShowing() {
        loginExpireShowing.compareAndSet(true, false);
    }

    /**
     * 处理URL链接
     */
    public static void handleUrl(String url) {
        if (url.contains("hqdprice://route")) {
            handleRouteUri(Uri.parse(url), false);
        } else {
            if (!url.contains("http")) {
                url = EnvConfig.baseUrl + url;
            }
            openH5(url, null);
        }
    }

    /**
     * Accepts only URIs whose host is route and that have at least one path segment, so
     * dispatchRouteUri can read segment 0 without an index error.
     */
    public static void handleRouteUri(Uri uri, boolean isFinish) {
        if (uri == null) {
            return;
        }
        String host = uri.getHost();
        if ("route".equals(host) == false) {
            return;
        }
        List<String> segments = uri.getPathSegments();
        if (segments == null || segments.isEmpty()) {
            return;
        }
        // On the main looper the route is dispatched at once. From any other thread it is handed
        // to ThreadUtils.runOnIoThread, which then calls dispatchRouteUri.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            dispatchRouteUri(uri, isFinish);
        } else {
            ThreadUtils.runOnIoThread(() -> handleRouteUriOnMain(uri, isFinish));
        }
    }

    public static void dispatchRouteUri(Uri uri, boolean isFinish) {
        // The first segment chooses the handler: native goes to openRnPage, h5 to openWebView and
        // rn to openRnUri, while any other value is ignored.
        String type = uri.getPathSegments().get(0);
        switch (type) {
            case "native":
                openRnPage(uri, isFinish);
                break;
            case "h5":
                openWebView(uri, isFinish);
                break;
            case "rn":
                openRnUri(uri, isFinish);
                break;
            default:
                break;
        }
    }

    private static void handleRouteUriOnMain(Uri uri, boolean isFinish) {
        dispatchRouteUri(uri, isFinish);
    }

    public static void openWebView(Uri uri, boolean isFinish) {
        // Nothing is opened when there is no top activity to navigate from.
        Activity currentActivity = ActivityStack.getTopActivity();
        if (currentActivity == null) {
            return;
        }
        Postcard builder = ARouter.getInstance().build("/platform/webview");
        // A missing url key or an empty url value stops navigation with a warning; title and
        // nav_hide are forwarded only when non-empty.
        Map params = UriUtils.parseQueryMap(uri.toString());
        if (params == null || !params.containsKey("url")) {
            Logger.warn("跳转协议缺少url参数");
            return;
        }
        String url = (String) params.get("url");
        if (TextUtils.isEmpty(url)) {
            Logger.warn("跳转协议缺少url参数");
            return;
        }
        builder.withString("url", url);
        if (params.containsKey("title")) {
            String title = (String) params.get("title");
            if (!TextUtils.isEmpty(title)) {
                builder.withString("title", title);
            }
        }
        if (params.containsKey("nav_hide")) {
            String navHide = (String) params.get("nav_hide");
            if (!TextUtils.isEmpty(navHide)) {
                builder.withString("nav_hide", navHide);
            }
        }
        // The whole route URI is also passed as protocolUri. When isFinish is true, the caller's
        // activity is finished only after the web view has arrived.
        builder.withString("protocolUri", uri.toString())
                .navigation(currentActivity, new NavCallback() {
            @Override
            public void onArrival(Postcard builder) {
                if (isFinish && currentActivity != null) {
                    currentActivity.finish();
                }
            }
        });
    }

    public static void openH5(String url, String title) {
        // Goes through buildH5Uri, so a plain URL takes the same path as an incoming h5 route,
        // with isFinish false.
        Uri uri = Uri.parse(buildH5Uri(url, title));
        openWebView(uri, false);
    }

    public static void openRnUri(Uri uri, boolean isFinish) {
        if (uri == null) {
            return;
        }
        Postcard builder;
        // Only the exact path /rn/mainPage/Tabs goes to the main tabs page with CLEAR_TOP. Every
        // other rn path goes to the shared /rn/common page, which gets the full URI as
        // protocolUri.
        if ("/rn/mainPage/Tabs".equals(uri.getPath())) {
            builder = ARouter.getInstance()
                    .build("/mainPage/Tabs")
                    .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            builder = ARouter.getInstance().build("/rn/common");
        }
        Activity currentActivity = ActivityStack.getTopActivity();
        builder.withString("protocolUri", uri.toString())
                .navigation(currentActivity, new NavCallback() {

                    @Override
                    public void onArrival(Postcard builder) {
                        if (isFinish && currentActivity != null) {
                            currentActivity.finish();
                        }
                    }
                });
    }

    public static void openRnPage(Uri uri, boolean isFinish) {
        if (uri == null) {
            return;
        }
        try {
            // The ARouter path is taken from the URI by UriUtils: /product/promotion is redirected
            // to /activities/promotion, and an empty path stops here.
            String bundlePath = UriUtils.getBundlePath(uri);
            if (TextUtils.isEmpty(bundlePath)) {
                return;
            }
            if (TextUtils.equals("/product/promotion", bundlePath)) {
                bundlePath = "/activities/promotion";
            }
            Bundle bundle = UriUtils.getQueryBundle(uri);
            Activity currentActivity = ActivityStack.getTopActivity();
            String animateParam = UriUtils.getAnimateParam(uri);
            Postcard builder = ARouter.getInstance().build(bundlePath);
            // An animate parameter of "0" turns off both transition animations; any other value
            // keeps the defaults.
            if (TextUtils.equals("0", animateParam)) {
                builder.withTransition(0, 0);
            }
            // The query values go in as a Bundle, along with protocolUri and a fixed type of
            // RN2LOGIN; finishing on isFinish waits for arrival, as in openWebView.
            builder.with(bundle)
                    .withString("protocolUri", uri.toString())
                    .withString("type", "RN2LOGIN")
                    .navigation(currentActivity, new NavCallback() {
                        @Override
                        public void onArrival(Postcard builder) {
                            if (isFinish && currentActivity != null) {
                                currentActivity.finish();
                            }
                        }
                    });
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException from reading the URI or building the route is logged,
            // and the route is dropped.
            Logger.error(e.getMessage());
        }
    }
}
