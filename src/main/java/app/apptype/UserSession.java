/*
 * Manages the signed-in user's profile. The UserInfoEntity is held in AppApplication and stored as
 * JSON under userinfo_entity_json in ec_pre_data, and most getters use loadUserInfo, which fills
 * the memory copy from storage on first use. saveUserInfo compares the new entity with the
 * previous one to queue refresh events. Remote fetch and logout go through the account provider
 * module looked up by route path. Address info lives in ec_core_data and has no memory copy.
 */
package app.apptype;

import android.text.TextUtils;

import app.log.Logger;
import app.net.callback.BaseHttpObserver;
import app.network.response.BaseResponse;
import app.bootstrap.ModuleRegistry;
import app.cache.ObjectCacheUtil;
import app.cache.TaggedMap;
import app.route.RouteNavigator;
import app.storage.PrefsHelper;
import app.strings.StringResources;

import com.velrovex.base.bean.AddressInfoEntity;
import com.velrovex.base.bean.CECUnverifiedTimesBean;
import com.velrovex.base.bean.UserInfoEntity;
import com.velrovex.base.util.ResourceUtils;
import com.velrovex.base.util.StringUtils3;
import com.velrovex.route.face.ICTProvider;

import java.util.List;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import tracking.UserStatus;
import tracking.UserTracker;

public class UserSession {
    public static CECUnverifiedTimesBean unverifiedTimes;
    /**
     * saveUserInfo checks this for 652, queues one roles-change event and resets it to 0, so each
     * such value triggers the event once.
     */
    public static int rolesChangedCode;

    public static boolean isAuthenticated() {
        UserInfoEntity loadUserInfo = loadUserInfo();
        if (loadUserInfo != null) {
            return loadUserInfo.isAuthenticated();
        }
        // A missing entity has a side effect here: the login-expired prompt is shown before false
        // is returned.
        RouteNavigator.showLoginExpired(ResourceUtils.getStringById(StringResources.LOGIN_EXPIRED));
        return false;
    }

    public static boolean isGarageSa() {
        UserInfoEntity userInfoEntity;
        // Reads storage directly instead of calling loadUserInfo, so it neither uses nor fills the
        // memory copy; true only when some role id equals GARAGE_SA.
        String string = PrefsHelper.INSTANCE.getString("ec_pre_data", "userinfo_entity_json", "");
        if (TextUtils.isEmpty(string)) {
            return false;
        }
        try {
            userInfoEntity = new Gson().fromJson(string, UserInfoEntity.class);
        } catch (JsonParseException e) {
            Logger.error(e.getMessage());
            return false;
        }
        if (userInfoEntity != null) {
            List<UserInfoEntity.Role> roles = userInfoEntity.getRoles();
            if (roles != null && !roles.isEmpty()) {
                for (UserInfoEntity.Role next : roles) {
                    if ("GARAGE_SA".equals(next.getRoleId())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean isSimpleInquiryAllowed() {
        UserInfoEntity loadUserInfo = loadUserInfo();
        if (loadUserInfo == null) {
            return false;
        }
        return loadUserInfo.isSimpleInquiryAllowed();
    }

    public static UserInfoEntity getUserInfo() {
        return loadUserInfo();
    }

    public static UserInfoEntity loadUserInfo() {
        if (AppApplication.getUserInfoEntity() != null) {
            return AppApplication.getUserInfoEntity();
        }
        String string = PrefsHelper.INSTANCE.getString("ec_pre_data", "userinfo_entity_json", "");
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        try {
            UserInfoEntity userInfoEntity = new Gson().fromJson(string, UserInfoEntity.class);
            // Cached so later calls skip parsing until the entity is saved again or cleared.
            AppApplication.setUserInfoEntity(userInfoEntity);
            return userInfoEntity;
        } catch (JsonParseException e) {
            Logger.error(e.getMessage());
            return null;
        }
    }

    public static void fetchUserInfo(BaseHttpObserver<UserInfoEntity> baseHttpObserver) {
        ((ICTProvider) ModuleRegistry.getInstance().getModule("/user/provider/account").navigate()).call("getUserInfo", baseHttpObserver);
    }

    public static void ensureUserInfo(Runnable runnable) {
        // With no authorization header nothing is fetched and the runnable never runs.
        if (!TextUtils.isEmpty(OauthSession.getAuthorizationHeader())) {
            fetchUserInfo(new BaseHttpObserver<UserInfoEntity>() {
                @Override
                public void onData(BaseResponse<UserInfoEntity> baseResponse, UserInfoEntity userInfoEntity) {
                    super.onData(baseResponse, userInfoEntity);
                    // The runnable runs only when the response carries a non-null entity;
                    // refreshUserInfo passes null to fetch without a follow-up.
                    if (runnable != null && userInfoEntity != null) {
                        runnable.run();
                    }
                }
            });
        }
    }

    public static void saveUserInfo(UserInfoEntity userInfoEntity) {
        if (userInfoEntity == null) {
            clearUserInfo();
            return;
        }
        // Must be read before setUserInfoEntity below, or it would return the new entity and no
        // change could be seen.
        UserInfoEntity previousUserInfo = loadUserInfo();
        // Only false-to-true changes count, and a missing previous entity counts as no change.
        boolean becameAuthenticated = previousUserInfo != null && !previousUserInfo.isAuthenticated() && userInfoEntity.isAuthenticated();
        boolean joinedParty = previousUserInfo != null && !previousUserInfo.getJoinParty() && userInfoEntity.getJoinParty();
        AppApplication.setUserInfoEntity(userInfoEntity);
        Logger.info("Got UserInfo, UserLoginId: " + userInfoEntity.getUserLoginId());
        PrefsHelper.INSTANCE.putString("ec_pre_data", "userinfo_entity_json", userInfoEntity.toString());
        // The tracker is told about the user only when a non-empty user id exists.
        if (StringUtils3.isNotEmpty(userInfoEntity.getUserId())) {
            UserTracker.setUser(userInfoEntity.getUserId(), UserStatus.REGISTERED, userInfoEntity.getUserName());
        }
        // Only one refresh is queued even when both changed.
        if (becameAuthenticated || joinedParty) {
            ObjectCacheUtil.enqueueTaggedMap(new TaggedMap("REFRESH_USER_INFO", null));
        }
        // Example: with rolesChangedCode 652, one REFRESH_USER_ROLES_CHANGE entry is queued and
        // the code drops to 0, so the next save queues nothing.
        if (rolesChangedCode == 652) {
            ObjectCacheUtil.enqueueTaggedMap(new TaggedMap("REFRESH_USER_ROLES_CHANGE", null));
            rolesChangedCode = 0;
        }
    }

    public static void clearUserInfo() {
        AppApplication.setUserInfoEntity(null);
        PrefsHelper.INSTANCE.putString("ec_pre_data", "userinfo_entity_json", "");
    }

    public static void saveAddressInfo(AddressInfoEntity addressInfoEntity) {
        if (addressInfoEntity == null) {
            clearAddressInfo();
            return;
        }
        Logger.info("Got AddressInfo, AddressInfoId: " + addressInfoEntity.getAddressId());
        // Kept in ec_core_data, apart from the user and OAuth data in ec_pre_data.
        PrefsHelper.INSTANCE.putString("ec_core_data", "ec_address_info", addressInfoEntity.toString());
    }

    public static void clearAddressInfo() {
        PrefsHelper.INSTANCE.putString("ec_core_data", "ec_address_info", "");
    }

    public static AddressInfoEntity getAddressInfo() {
        // Parsed from storage on every call, since no memory copy exists for addresses.
        String string = PrefsHelper.INSTANCE.getString("ec_core_data", "ec_address_info", "");
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        try {
            return new Gson().fromJson(string, AddressInfoEntity.class);
        } catch (JsonParseException e) {
            Logger.error(e.getMessage());
            return null;
        }
    }

    public static void logout() {
        // The app type is cleared and the login screen opened before the server logout call is
        // made.
        AppTypeStore.INSTANCE.clearAppType();
        RouteNavigator.openLoginAgain();
        logoutRemote();
    }

    public static void logoutRemote() {
        ((ICTProvider) ModuleRegistry.getInstance().getModule("/user/provider/account").navigate()).call("logout");
    }

    public static String getUserInfoJson() {
        return PrefsHelper.INSTANCE.getString("ec_pre_data", "userinfo_entity_json", "");
    }

    public static String getCompanyCode() {
        UserInfoEntity loadUserInfo = loadUserInfo();
        // Like the other getters here, a missing entity gives "", but a null field on a loaded
        // entity is returned as null.
        return loadUserInfo == null ? "" : loadUserInfo.getCompanyCode();
    }

    public static String getUserLoginId() {
        UserInfoEntity loadUserInfo = loadUserInfo();
        return loadUserInfo == null ? "" : loadUserInfo.getUserLoginId();
    }

    public static String getUserId() {
        UserInfoEntity loadUserInfo = loadUserInfo();
        return loadUserInfo == null ? "" : loadUserInfo.getUserId();
    }

    public static String getUserName() {
        UserInfoEntity loadUserInfo = loadUserInfo();
        return loadUserInfo == null ? "" : loadUserInfo.getUserName();
    }

    public static String getGarageCompanyId() {
        UserInfoEntity loadUserInfo = loadUserInfo();
        return loadUserInfo == null ? "" : loadUserInfo.getGarageCompanyId();
    }

    public static void refreshUserInfo() {
        ensureUserInfo(null);
    }
}
