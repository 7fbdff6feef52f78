package com.velrovex.user.export;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velrovex.base.bean.UserInfoEntity;
import com.velrovex.user.account.status.CECLoginExpireActivity;
import com.velrovex.user.export.provider.IUserProvider;
import com.velrovex.userlogin.UserLoginActivity;

import app.activity.ActivityStack;
import app.apptype.AppApplication;
import app.apptype.AppTypeStore;
import app.apptype.OauthSession;
import app.apptype.UserSession;
import app.cache.ObjectCacheUtil;
import app.cache.TaggedMap;
import app.log.Logger;
import app.model.pair.StringPair;
import app.net.callback.BaseHttpObserver;
import app.network.CookieJarProvider;
import app.session.AppBootstrap;
import app.user.login.LoginViewModel;

import observer.ApiObserver;

import notification.NotificationBadgeHelper;

import app.token.OneTokenManager;

import org.greenrobot.eventbus.EventBus;

import garage.GarageLoginViewModel;

import com.velrovex.base.util.JsonConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务间调用
 */
@Route(name = "用户服务", path = "/user/provider/account")
public class CECUserService implements IUserProvider {

    private LoginViewModel mLoginViewModel;
    private GarageLoginViewModel mGarageLoginViewModel;

    @Override
    public Object call(String action, Object... params) {
        switch (action) {
            case "getUserInfo":
                if (!(params[0] instanceof BaseHttpObserver)) {
                    return null;
                }
                getUserInfo((BaseHttpObserver<UserInfoEntity>) params[0]);
                break;
            case "fetchContracts":
                if (!(params[0] instanceof ApiObserver)) {
                    return null;
                }
                fetchContracts((ApiObserver<List<Map<String, String>>>) params[0]);
                break;
            case "logout":
                logout();
                break;
            case "getLoginActivityClass":
                return getLoginActivityClass();
            case "getExpireActivityClass":
                return getExpireActivityClass();
            default:
                break;
        }
        return null;
    }

    @Override
    public void fetchContracts(ApiObserver<List<Map<String, String>>> observer) {
        if (observer == null) {
            return;
        }
        observer.onSuccess(getContracts());
    }

    private List<Map<String, String>> getContracts() {
        List<Map<String, String>> contacts = new ArrayList<>();
        final Uri phoneUri = ContactsContract.Contacts.CONTENT_URI;
        Cursor cursor = null;
        Cursor phoneCursor = null;

        // 获得用户手机的联系人信息
        String[] projection = {
                ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME
        };
        ContentResolver contentResolver = AppApplication.getAppContext().getContentResolver();
        if (contentResolver == null) {
            return contacts;
        }
        try {
            cursor = contentResolver.query(phoneUri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // 获得手机号码
                    long contactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    String[] contactProjection = {
                            ContactsContract.CommonDataKinds.Phone.NUMBER
                    };
                    phoneCursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, contactProjection,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null);
                    if (phoneCursor != null && phoneCursor.moveToFirst()) {
                        do {
                            String phoneNumber = phoneCursor.getString(0);
                            Map<String, String> map = new HashMap<>();
                            map.put("name", name);
                            map.put("tele", phoneNumber);
                            contacts.add(map);
                        } while (phoneCursor.moveToNext());
                    }
                    if (phoneCursor != null) {
                        phoneCursor.close();
                        phoneCursor = null;
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Logger.error(e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (phoneCursor != null) {
                phoneCursor.close();
            }
        }
        return contacts;
    }

    public static void logout() {
        String phone = UserSession.getUserLoginId();
        if (!TextUtils.isEmpty(phone)) {
            AppBootstrap.updateSessionAlias(phone);
        }
        OauthSession.clearOauth();
        UserSession.clearUserInfo();
        UserSession.clearAddressInfo();

        NotificationBadgeHelper.INSTANCE.updateBadge(AppApplication.getAppContext(), 0, null);

        OneTokenManager.INSTANCE.clearToken();
        CookieJarProvider.Companion.getJar().clear();
        ObjectCacheUtil.enqueueTaggedMap(new TaggedMap("userLogout", null));
        ActivityStack.finishAll();
    }

    @Override
    public void getUserInfo(BaseHttpObserver<UserInfoEntity> observer) {
        // app type 2 uses the garage login flow
        if (AppTypeStore.INSTANCE.getAppType() == 2) {
            mGarageLoginViewModel.fetchUserInfo(observer);
        } else {
            mLoginViewModel.fetchUserInfo(observer);
        }
    }

    public static void onLoginSuccess(UserInfoEntity entity, String userLoginId) {
        UserSession.saveUserInfo(entity);
        if (entity == null) {
            return;
        }
        EventBus.getDefault().post(new StringPair("LOGIN_SUCCESS", new JsonConverter().toJson(entity)));
        if (!TextUtils.isEmpty(entity.getCellphone())) {
            EventBus.getDefault().post(new StringPair("LOGIN_SUCCESS_HOME", new JsonConverter().toJson(entity)));
        }

        Map<String, String> map = new HashMap<>();
        map.put("account", userLoginId);

        ObjectCacheUtil.enqueueTaggedMap(new TaggedMap("userLogin", map));
        AppBootstrap.routePendingUri();
        AppBootstrap.setJPushAlias(AppApplication.getAppContext(), entity.getUserLoginId());
    }

    @Override
    public Class<CECLoginExpireActivity> getExpireActivityClass() {
        return CECLoginExpireActivity.class;
    }

    @Override
    public Class<UserLoginActivity> getLoginActivityClass() {
        return UserLoginActivity.class;
    }

    @Override
    public void init(Context context) {
        if (mLoginViewModel == null) {
            mLoginViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(AppApplication.getInstance()).create(LoginViewModel.class);
            mGarageLoginViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(AppApplication.getInstance()).create(GarageLoginViewModel.class);
        }
    }
}
