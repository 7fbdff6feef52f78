/*
 * Connects React Native JavaScript, under the module name "ECUtil", to native app services: cached
 * user and address data in UserSession, tokens, permission checks, contacts, logout, screen
 * titles, navigation config and a price share image. The constructor stores its context in the
 * static sContext so that the static emit methods can push events to JavaScript through
 * RCTDeviceEventEmitter from anywhere in the app. The constructor also registers the instance with
 * EventBus, and onCatalystInstanceDestroy unregisters it; in between, StringPair and TaggedMap
 * events are forwarded to JavaScript as named events. Results go back through a Callback or
 * Promise, often later from HTTP observers or permission callbacks, and work that touches views is
 * moved onto the UI thread when called from another thread.
 */
package com.velrovex.react.module.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import app.activity.ActivityStack;
import app.apptype.AppTypeStore;
import app.apptype.OauthSession;
import app.apptype.UserSession;
import notification.NotificationBadgeHelper;
import app.bootstrap.ModuleRegistry;
import app.cache.ObjectCacheUtil;
import app.cache.TaggedMap;
import app.net.callback.BaseHttpObserver;
import app.net.callback.Version;
import app.log.Logger;
import app.network.CookieJarProvider;
import app.model.pair.StringPair;
import app.permission.PermissionCallback;
import app.permission.PermissionUtils;
import app.reactnative.ColorResources;
import app.reactnative.DrawableResources;
import app.reactnative.ReactNativeInitializer;
import app.network.response.BaseResponse;
import app.route.RouteNavigator;
import app.session.AppBootstrap;
import app.storage.CacheFacade;
import app.token.OneTokenManager;
import app.torrevik.WeChatApi;

import com.velrovex.base.bean.AddressInfoEntity;
import com.velrovex.base.bean.UserInfoEntity;
import com.velrovex.base.route.action.CECActionService;
import com.velrovex.base.route.action.ICECActionService;
import com.velrovex.base.ui.CECBaseActivity;
import com.velrovex.base.util.DeviceUtils;
import com.velrovex.base.util.DensityUtil;
import com.velrovex.base.util.NumberUtils;
import com.velrovex.base.util.ScreenUtils2;
import com.velrovex.base.util.StringUtils3;
import com.velrovex.react.common.CECReactBaseActivity;
import com.velrovex.react.common.dialog.JoinCompanyDialogFragment;
import com.microsoft.codepush.react.CodePushUtils;
import com.velrovex.rncore.module.navigation.CECRNNavigationConfig;
import com.velrovex.route.face.ICTProvider;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import org.greenrobot.eventbus.EventBus;

import observer.ApiObserver;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ECUtilModule extends ReactContextBaseJavaModule {
    /**
     * Set by every constructor call, so it holds the most recently created module's context; until
     * one exists the static emit methods do nothing.
     */
    private static ReactApplicationContext sContext;

    /**
     * Resolved from ModuleRegistry at "/user/provider/account" and may be null; startReadContacts
     * checks for that, and logout resolves it again before use.
     */
    public ICTProvider userProvider;

    /**
     * Used by setTitle to find an activity by its index.
     */
    private ICECActionService mActionService;


    /**
     * Sends the user to the BindPhoneNum route when the user has no cellphone, passing the
     * activity's module name as fromScreen, or "Tabs" when that name is empty. Cached user info is
     * checked first; only when nothing is cached is the user fetched from the server, and the same
     * check is then applied to the returned data.
     */
    private void checkToShowPolicyAlertNative(CECBaseActivity activity) {
        UserInfoEntity userInfoEntity = UserSession.loadUserInfo();

        // With cached info this returns whether or not a phone is present, so no network request
        // is made.
        if (userInfoEntity != null) {
            if (TextUtils.isEmpty(userInfoEntity.getCellphone())) {
                String moduleName = activity.getModuleName();
                ECUtilModule.forward2BindPhone((TextUtils.isEmpty(moduleName)? "Tabs": moduleName), null,false);
            }
            return;
        }

        UserSession.fetchUserInfo(new BaseHttpObserver<UserInfoEntity>() {
            @Override
            public void onData(BaseResponse<UserInfoEntity> response, UserInfoEntity data) {
                super.onData(response, data);
                // A response without data ends the check silently.
                if (data == null) {
                    return;
                }

                if (TextUtils.isEmpty(data.getCellphone())) {
                    String moduleName = activity.getModuleName();
                    ECUtilModule.forward2BindPhone((TextUtils.isEmpty(moduleName)? "Tabs": moduleName), null,false);
                }
            }

            @Override
            public void handleError(BaseResponse<UserInfoEntity> response, int errCode, String errMsg) {
                // Errors get only the base observer's handling; the user is not routed anywhere.
                super.handleError(response, errCode, errMsg);
            }
        });
    }



    /**
     * Copies a JS map into a map whose values are all String. A value that is not a String fails
     * the cast, is logged and stored as "", so {price:"12.5", count:3} becomes {price:"12.5",
     * count:""}. A null value casts without error and stays null.
     */
    private HashMap<String, String> convert2HashMap(ReadableMap readableMap) {
        HashMap<String, Object> map = readableMap.toHashMap();
        HashMap<String, String> requestMap = new HashMap<>();

        // An empty input gives a new empty map.
        if (map.isEmpty()) return requestMap;

        Iterator<String> iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object value = map.get(key);

            try {
                String temp = (String) value;
                requestMap.put(key, temp);
            } catch (Exception e) {
                Logger.error(e.getMessage());
                requestMap.put(key, "");
            }
        }

        return requestMap;
    }

    /**
     * Instance-level emit that uses this module's own context instead of sContext. Events are
     * dropped silently when the name is empty or no catalyst instance is active, so events sent
     * before JavaScript is ready or after teardown are lost.
     */
    private void emitWithEventName(String eventName, WritableMap event) {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }

        if (getReactApplicationContext() == null) {
            return;
        }

        if (!getReactApplicationContext().hasActiveCatalystInstance()) {
            return;
        }
        getReactApplicationContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, event);
    }

    /**
     * Static emit for callers without a module reference; same silent drops as emitWithEventName,
     * plus a drop when no module has been constructed yet.
     */
    public static void emit(String eventName, WritableMap event) {
        if (sContext == null) {
            return;
        }
        if (TextUtils.isEmpty(eventName)) {
            return;
        }

        if (!sContext.hasActiveCatalystInstance()) {
            return;
        }
        sContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, event);
    }

    /**
     * Overload chosen when the payload's static type is not WritableMap; the object goes to the
     * emitter as it is.
     */
    public static void emit(String eventName, Object event) {
        if (sContext == null) {
            return;
        }
        if (TextUtils.isEmpty(eventName)) {
            return;
        }

        if (!sContext.hasActiveCatalystInstance()) {
            return;
        }
        sContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, event);
    }

    /**
     * Sends {"tabIndex": index} as the "selectHomeTabIndex" event through the static emit, so it
     * is lost if no module exists.
     */
    public static void emitSelectHomeTabIndex(int index) {
        WritableMap writableMap = Arguments.createMap();
        writableMap.putInt("tabIndex", index);
        ECUtilModule.emit("selectHomeTabIndex", writableMap);
    }

    /**
     * Builds the share image: decodes a background drawable at full size in RGB_565, copies it
     * onto a new bitmap of the same size, then draws "¥" at 12dp and the price at 16dp on a shared
     * baseline at 45.34% of the height. The two strings are centred as one run. For a 500px-wide
     * image with a 20px symbol and an 80px price, textX is (500 - 20 - 80) / 2 = 200 and the price
     * starts at 220.
     */
    private Bitmap getShareImage(String productPrice) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = 1;

        // Depends on sContext, so it needs a constructed module.
        Bitmap backBitmap = BitmapFactory.decodeResource(sContext.getResources(), DrawableResources.imageId, options);
        // A separate bitmap is drawn into because BitmapFactory returns immutable bitmaps unless
        // asked otherwise, and a Canvas needs a mutable one.
        Bitmap compositeBitmapWithText = Bitmap.createBitmap(backBitmap.getWidth(), backBitmap.getHeight(), Bitmap.Config.RGB_565);
        int bWidth = backBitmap.getWidth();
        int bHeight = backBitmap.getHeight();
        Canvas cv = new Canvas(compositeBitmapWithText);
        cv.drawBitmap(backBitmap, new Rect(0, 0, bWidth, bHeight), new Rect(0, 0, bWidth, bHeight), null);

        Paint painttext_item = new Paint();
        painttext_item.setAntiAlias(true);
        painttext_item.setColor(sContext.getResources().getColor(ColorResources.colorId));
        painttext_item.setStyle(Paint.Style.FILL);
        painttext_item.setFakeBoldText(true);

        String symbol = "¥";

        // measureText uses the paint's current size, so each string is measured at the size it is
        // later drawn with.
        painttext_item.setTextSize(DensityUtil.dpToPx(sContext, 12.0F));
        float symbolWidth = painttext_item.measureText(symbol);

        painttext_item.setTextSize(DensityUtil.dpToPx(sContext, 16.0F));
        float textWidth = painttext_item.measureText(productPrice);

        // Same baseline for both strings; the differing sizes keep their bottoms aligned rather
        // than their tops.
        float textY = bHeight * 0.4534F;
        float textX = (bWidth - symbolWidth - textWidth) / 2.0F;

        painttext_item.setTextSize(DensityUtil.dpToPx(sContext, 12.0F));
        cv.drawText(symbol, textX, textY, painttext_item);

        painttext_item.setTextSize(DensityUtil.dpToPx(sContext, 16.0F));
        textX += symbolWidth;
        cv.drawText(productPrice, textX, textY, painttext_item);

        // The decoded background is no longer needed once it is copied; the returned bitmap
        // belongs to the caller.
        if (!backBitmap.isRecycled()) {
            backBitmap.recycle();
        }

        return compositeBitmapWithText;
    }

    /**
     * Each instance registers itself with EventBus here; the matching unregister is in
     * onCatalystInstanceDestroy.
     */
    public ECUtilModule(ReactApplicationContext reactContext) {
        super(reactContext);
        sContext = reactContext;
        userProvider =
                (ICTProvider)
                        ModuleRegistry.getInstance().getModule("/user/provider/account").navigate();
        mActionService = CECActionService.getInstance();
        EventBus.getDefault().register(this);
    }

    @Override
    public String getName() {
        return "ECUtil";
    }

    /**
     * Builds the JSON params for the BindPhoneNum route. intention is added only when non-empty,
     * and isHideBack is always true. For example, ("Tabs", null, false) gives
     * {"fromScreen":"Tabs","isSettingPassword":false,"isHideBack":true}.
     */
    public static void forward2BindPhone(String fromScreen, String intention,  Boolean isSettingPassword) {
        JsonObject params = new JsonObject();
        params.addProperty("fromScreen", fromScreen);
        if (!TextUtils.isEmpty(intention)) {
            params.addProperty("intention", intention);
        }
        params.addProperty("isSettingPassword", isSettingPassword);
        params.addProperty("isHideBack", Boolean.TRUE);
        RouteNavigator.performRnRoute("BindPhoneNum", params.toString(), false);
    }

    @ReactMethod
    public void clearInquiryDraft() {
        // Uses the same "simple_draft" key that getInquiryDraft reads.
        CacheFacade.INSTANCE.removePreData("simple_draft");
    }

    @ReactMethod
    public void getInquiryDraft(Callback cb) {
        cb.invoke(CacheFacade.INSTANCE.getPreData("simple_draft"));
    }

    @ReactMethod
    public void getInquiryTimes() {
    }

    /**
     * The callback reports only whether the request succeeded: true on any data response,
     * including one with null data, and false on error.
     */
    @ReactMethod
    public void refreshUserInfo(Callback responseCallback) {
        UserSession.fetchUserInfo(
                new BaseHttpObserver<UserInfoEntity>() {
                    @Override
                    public void handleError(
                            BaseResponse<UserInfoEntity> response, int errCode, String errMsg) {
                        super.handleError(response, errCode, errMsg);
                        if (responseCallback != null) {
                            responseCallback.invoke(false);
                        }
                    }

                    @Override
                    public void onData(BaseResponse<UserInfoEntity> response, UserInfoEntity data) {
                        super.onData(response, data);
                        if (responseCallback != null) {
                            responseCallback.invoke(true);
                        }
                    }
                });
    }

    @ReactMethod
    public void getUserInfo(Callback responseCallback) {
        if (responseCallback == null) {
            return;
        }
        // Passes on whatever UserSession.getUserInfoJson returns, including null when nothing is
        // cached.
        responseCallback.invoke(UserSession.getUserInfoJson());
    }

    /**
     * Merges JS values into the cached user. The entity is turned into a Gson JsonObject, only
     * keys already present are overwritten with String, number or Boolean values, and the result
     * is parsed back and saved. For example, cached {name:"a", age:1} with input {name:"b",
     * extra:"x"} saves {name:"b", age:1}. A null or empty map returns without calling the callback
     * at all.
     */
    @ReactMethod
    public void updateUserInfo(ReadableMap map, Callback responseCallback) {
        if (map == null) {
            return;
        }
        if (!map.keySetIterator().hasNextKey()) {
            return;
        }


        // Assumes the bridge passes a ReadableNativeMap. With no scheduler, the chain runs
        // synchronously on the calling thread, and any exception in apply reaches onError and
        // reports false.
        Observable.just(((ReadableNativeMap) map).toHashMap())
                .map(
                        new Function<Map<String, Object>, Boolean>() {
                            @Override
                            public Boolean apply(Map<String, Object> maps) throws Exception {

                                UserInfoEntity userInfo = UserSession.loadUserInfo();
                                if (userInfo == null) {
                                    // No cached user means nothing to merge into, so JavaScript
                                    // gets false.
                                    return false;
                                }

                                Gson converter = new Gson();

                                // Gson leaves out null fields by default, so a field that is null
                                // in the cached entity is missing here and cannot be set through
                                // this method.
                                JsonObject userParams =
                                        (JsonObject) converter.toJsonTree(userInfo);

                                maps.forEach(
                                        (key, value) -> {
                                            // Unknown keys are ignored, as are nested maps, arrays
                                            // and nulls, since none of them match the instanceof
                                            // checks.
                                            if (userParams.has(key)) {
                                                try {
                                                    if (value instanceof String) {
                                                        userParams.addProperty(key, (String) value);
                                                    } else if (value instanceof Integer) {
                                                        userParams.addProperty(key, (Integer) value);
                                                    } else if (value instanceof Long) {
                                                        userParams.addProperty(key, (Long) value);
                                                    } else if (value instanceof Float) {
                                                        userParams.addProperty(key, (Float) value);
                                                    } else if (value instanceof Double) {
                                                        userParams.addProperty(key, (Double) value);
                                                    } else if (value instanceof Boolean) {
                                                        userParams.addProperty(key, (Boolean) value);
                                                    }
                                                } catch (ClassCastException e) {
                                                    Logger.error("maps cast exception :" + e.getMessage());
                                                }
                                            }
                                        });

                                UserInfoEntity userInfoEntity =
                                        converter.fromJson(userParams, UserInfoEntity.class);
                                UserSession.saveUserInfo(userInfoEntity);
                                return true;
                            }
                        })
                .subscribe(
                        new Observer<Boolean>() {
                            @Override
                            public void onSubscribe(Disposable d) {}

                            @Override
                            public void onNext(Boolean result) {
                                if (responseCallback != null) {
                                    responseCallback.invoke(result);
                                }
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                if (responseCallback != null) {
                                    responseCallback.invoke(false);
                                }
                            }

                            @Override
                            public void onComplete() {}
                        });
    }

    /**
     * Unlike updateUserInfo, this replaces the stored address completely: the whole map is
     * converted to JSON and parsed into a new AddressInfoEntity, and Gson ignores keys the entity
     * lacks. A null or empty map returns without calling the callback; conversion errors report
     * false.
     */
    @ReactMethod
    public void updateAddressInfo(ReadableMap map, Callback responseCallback) {
        if (map == null) {
            return;
        }
        if (!map.keySetIterator().hasNextKey()) {
            return;
        }
        Observable.just(map)
                .map((m) -> {
                    JSONObject js = CodePushUtils.convertReadableToJsonObject(m);
                    Gson converter = new Gson();
                    AddressInfoEntity entity = converter.fromJson(js.toString(), AddressInfoEntity.class);

                    UserSession.saveAddressInfo(entity);

                    return true;
                })
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {}

                    @Override
                    public void onNext(Boolean result) {
                        if (responseCallback != null) {
                            responseCallback.invoke(result);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (responseCallback != null) {
                            responseCallback.invoke(false);
                        }
                    }

                    @Override
                    public void onComplete() {}
                });
    }

    @ReactMethod
    public void getAccessToken(Promise promise) {
        // Rejects with an empty code when no authorization header is stored, otherwise resolves
        // with the header string.
        String oauth = OauthSession.getAuthorizationHeader();
        if (TextUtils.isEmpty(oauth)) {
            promise.reject("");
        } else {
            promise.resolve(oauth);
        }
    }

    @ReactMethod
    public void getECOneToken(Callback callback) {
        if (callback == null) {
            return;
        }

        // Passes on the token as OneTokenManager holds it, which may be empty.
        callback.invoke(OneTokenManager.INSTANCE.getOneToken());
    }

    @ReactMethod
    public void getCurrentHomeTab(Callback callback){
        // Returns the value of ReactNativeInitializer.initCount; the callback is not null-checked.
        callback.invoke(ReactNativeInitializer.initCount);
    }

    @ReactMethod
    public void getDisplayEnd(Promise promise) {
        // Resolves "HarmonyOS" when DeviceUtils.isHuawei() is true and "Android" otherwise.
        String oauth = DeviceUtils.isHuawei() ? "HarmonyOS" : "Android";
        if (TextUtils.isEmpty(oauth)) {
            promise.reject("");
        } else {
            promise.resolve(oauth);
        }
    }

    /**
     * Expects "index" and "title" keys; a negative index is ignored. The activity is found by
     * index through the action service and titled on the UI thread.
     */
    @ReactMethod
    public void setTitle(ReadableMap readableMap) {
        if (readableMap == null) {
            return;
        }
        int index = readableMap.getInt("index");
        String title = readableMap.getString("title");
        if (index < 0) {
            return;
        }

        Activity activity = mActionService.findActivityWithIndex(index);
        setTitleInActivity(title, activity);
    }

    /**
     * Returns the navigation bar height converted from px to dp. With no current activity the
     * callback is never called, so JavaScript gets no answer.
     */
    @ReactMethod
    public void getVirtualKeyHeight(Callback callback) {
        if (this.getCurrentActivity() == null) {
            return;
        }
        int h = ScreenUtils2.getNavigationBarHeight(this.getCurrentActivity());
        int realPx = DensityUtil.pxToDp(getCurrentActivity(), h);
        callback.invoke(realPx);
    }

    /**
     * JavaScript receives one of three results: an array of contacts, false when permission is
     * denied or the request fails, or an error message string from startReadContacts.
     */
    @ReactMethod
    public void fetchContacts(Callback callback) {
        PermissionUtils.requestContacts(
                new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        startReadContacts(callback);
                    }

                    @Override
                    public void onDenied(String deniedPermissions) {
                        callback.invoke(Boolean.FALSE);
                    }

                    @Override
                    public void onRequestFailed(String reason) {
                        callback.invoke(Boolean.FALSE);
                    }
                });
    }

    @ReactMethod
    public void getAppAllVersions(Callback callback) {
        if (callback == null) {
            return;
        }
        callback.invoke(Version.Companion.getVersionName());
    }

    /**
     * Asks the account provider for contacts and turns each entry into {name, tele}; a missing key
     * becomes a null string. A missing provider or an empty result yields an empty array. Errors,
     * whether thrown by call itself or reported to onError, send the message string instead.
     */
    private void startReadContacts(Callback callback) {
        try {
            WritableArray array = Arguments.createArray();

            if (userProvider == null) {
                callback.invoke(array);
                return;
            }

            // The account provider answers fetchContracts through an ApiObserver.
            userProvider.call(
                    "fetchContracts",
                    new ApiObserver<List<Map<String, String>>>() {
                        @Override
                        public void onError(Throwable e) {
                            callback.invoke(e.getMessage());
                        }

                        @Override
                        public void onSuccess(List<Map<String, String>> maps) {
                            if (maps == null || maps.isEmpty()) {
                                callback.invoke(array);
                                return;
                            }

                            for (Map<String, String> map : maps) {
                                WritableMap writableMap = Arguments.createMap();
                                writableMap.putString("name", map.get("name"));
                                writableMap.putString("tele", map.get("tele"));
                                array.pushMap(writableMap);
                            }

                            callback.invoke(array);
                        }
                    });
        } catch (Exception e) {
            callback.invoke(e.getMessage());
        }
    }

    /**
     * Only a CECBaseActivity is handled. The check may route to another screen without waiting
     * when user info is cached, so it is run on the UI thread.
     */
    @ReactMethod
    public void checkToShowPolicyAlert() {
        if (!(this.getCurrentActivity() instanceof CECBaseActivity)) {
            return;
        }

        CECBaseActivity currentActivity = (CECBaseActivity) this.getCurrentActivity();

        if (DeviceUtils.isMainThread()) {
            checkToShowPolicyAlertNative(currentActivity);
        } else {
            currentActivity.runOnUiThread(() ->
                    checkToShowPolicyAlertNative(currentActivity));
        }
    }

    /**
     * Uses the top of ActivityStack rather than getCurrentActivity, and shows the dialog only on
     * an AppCompatActivity. Confirm routes to "JoinCompany", cancel routes to "PerfectInfo", and
     * both dismiss the dialog first registered here. The fragment tag is the dialog class's
     * canonical name.
     */
    @ReactMethod
    private void showJoinCompanyDialog() {
        Activity currentAct = ActivityStack.getTopActivity();
        if (currentAct == null) {
            Logger.debug("current Activity is null");
            return;
        }
        if (currentAct instanceof AppCompatActivity) {
            AppCompatActivity currentActivity = (AppCompatActivity) currentAct;
            FragmentManager fragmentManager = currentActivity.getSupportFragmentManager();
            JoinCompanyDialogFragment dialogFragment = JoinCompanyDialogFragment.Companion.newInstance();
            dialogFragment.setConfirmListener(
                    v -> {
                        RouteNavigator.performRnRoute("JoinCompany", "", false);
                        dialogFragment.dismiss();
                    });

            dialogFragment.setCancelListener(
                    v -> {
                        RouteNavigator.performRnRoute("PerfectInfo", "", false);
                        dialogFragment.dismiss();
                    });
            dialogFragment.show(fragmentManager, JoinCompanyDialogFragment.class.getCanonicalName());
        }
    }

    /**
     * Logout order matters: the login id is read and passed to AppBootstrap.updateSessionAlias
     * before clearUserInfo runs, because afterwards it is gone. Then OAuth, user, address, token,
     * app type and cookies are cleared. The login screen opens unless the top activity is of the
     * class the provider returns from getExpireActivityClass. The callback gets true before the
     * "userLogout" tagged map is queued and every activity is finished.
     */
    @ReactMethod
    public void logout(Callback callback) {

        // Resets the app badge count to zero.
        NotificationBadgeHelper.INSTANCE.updateBadge(
                getReactApplicationContext(), 0, null
        );

        String loginId = UserSession.getUserLoginId();
        if (!TextUtils.isEmpty(loginId)) {
            AppBootstrap.updateSessionAlias(loginId);
        }

        // clear data
        OauthSession.clearOauth();
        UserSession.clearUserInfo();
        UserSession.clearAddressInfo();
        OneTokenManager.INSTANCE.clearToken();
        AppTypeStore.INSTANCE.clearAppType();

        CookieJarProvider.Companion.getJar().clear();

        // The provider may have been missing at construction time, so it is resolved again here.
        if (userProvider == null) {
            userProvider = (ICTProvider) ModuleRegistry.getInstance().getModule("/user/provider/account").navigate();
        }

        Class excludeClz = (Class) userProvider.call("getExpireActivityClass");

        if (!excludeClz.isInstance(ActivityStack.getTopActivity())) {
            RouteNavigator.openLoginAgain();
        }

        callback.invoke(true);


        // Queues a tagged map with tag "userLogout" and no params.
        ObjectCacheUtil.enqueueTaggedMap(new TaggedMap("userLogout", null));

        // destroy activities
        ActivityStack.finishAll();


    }

    /**
     * The config is built even when there is no suitable activity, so it is stored before the
     * activity check. Only a CECReactBaseActivity applies it, for its own module name, on the UI
     * thread.
     */
    @ReactMethod
    public void registerNavConfig(ReadableMap readableMap) {
        CECRNNavigationConfig.buildNavigationConfigFromReadableMap(readableMap);

        Activity currentActivity = getCurrentActivity();
        if (currentActivity == null) {
            return;
        }
        if (!(currentActivity instanceof CECReactBaseActivity)) {
            return;
        }


        CECReactBaseActivity activity = (CECReactBaseActivity) currentActivity;

        if (DeviceUtils.isMainThread()) {
            activity.applyNavigationConfig(activity.getModuleName());
        } else {
            activity.runOnUiThread(() -> activity.applyNavigationConfig(activity.getModuleName()));
        }
    }

    @Override
    public void onCatalystInstanceDestroy() {
        // Unregisters before teardown so EventBus stops sending events to a module whose context
        // is going away.
        EventBus.getDefault().unregister(this);
        super.onCatalystInstanceDestroy();
    }

    /**
     * Does nothing unless "price" is a non-empty string; a numeric price becomes "" in
     * convert2HashMap and is skipped. Fixed type, userName and programType entries overwrite any
     * keys of the same name from JavaScript, and the result callback passed to shareSession
     * ignores its argument.
     */
    @ReactMethod
    public void payForAnother(ReadableMap readableMap) {

        HashMap<String, String> map = convert2HashMap(readableMap);
        String totalAmount = map.get("price");
        if (!StringUtils3.isEmpty(totalAmount)) {
            String format = NumberUtils.formatPriceString(totalAmount);
            Bitmap bitmap = getShareImage(format);
            map.put("type", "miniProgram");
            map.put("userName", "YOUR_MINI_PROGRAM_ID");
            map.put("programType", "0");
            WeChatApi.getInstance().shareSession(map, bitmap, args -> { });
        }
    }

    /**
     * The StringPair's first value is the JavaScript event name, and its second is a JSON object
     * string parsed into the event's params. An empty second value sends an empty map; invalid
     * JSON is logged and nothing is emitted.
     */
    @Subscribe
    public void onLoginEvent(StringPair event) {
        try {
            Map maps = new HashMap();
            if (!TextUtils.isEmpty(event.getSecond())) {
                maps = new Gson().fromJson(event.getSecond(), Map.class);
            }

            emitWithEventName(
                    event.getFirst(), Arguments.makeNativeMap(maps));

        } catch (JsonSyntaxException e) {
            Logger.error(e.getMessage());
        }
    }

    /**
     * Forwards a TaggedMap with its tag as the event name and its params as the payload. Any
     * exception while converting is logged, and the event is dropped.
     */
    @Subscribe
    public void onEvent(TaggedMap event) {
        try {
            Map maps = event.getParams();

            emitWithEventName(
                    event.getTag(), Arguments.makeNativeMap(maps));

        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    /**
     * Ignores a null activity or one that is not a CECBaseActivity, and sets the title text on the
     * UI thread.
     */
    private void setTitleInActivity(String title, Activity activity) {
        if (activity == null) {
            return;
        }
        if (!(activity instanceof CECBaseActivity)) {
            return;
        }
        CECBaseActivity currentActivity = (CECBaseActivity) activity;

        if (DeviceUtils.isMainThread()) {
            currentActivity.setTitleText(title);
        } else {
            currentActivity.runOnUiThread(() -> currentActivity.setTitleText(title));
        }
    }

    /**
     * Turns the camera permission request into a single boolean for JavaScript: true when granted,
     * false when denied or when the request fails.
     */
    @ReactMethod
    public void checkCameraAuthor(Callback callback) {
        PermissionUtils.requestCamera(new PermissionCallback() {
            @Override
            public void onGranted() {
                callback.invoke(true);
            }

            @Override
            public void onDenied(String deniedPermissions) {
                callback.invoke(false);
            }

            @Override
            public void onRequestFailed(String reason) {
                callback.invoke(false);
            }
        });
    }

    /**
     * Same as checkCameraAuthor, but for storage permission, which this module uses as the photo
     * permission.
     */
    @ReactMethod
    public void checkPhotoAuthor(Callback callback) {
        PermissionUtils.requestStorage(new PermissionCallback() {
            @Override
            public void onGranted() {
                callback.invoke(true);
            }

            @Override
            public void onDenied(String deniedPermissions) {
                callback.invoke(false);
            }

            @Override
            public void onRequestFailed(String reason) {
                callback.invoke(false);
            }
        });
    }
}
