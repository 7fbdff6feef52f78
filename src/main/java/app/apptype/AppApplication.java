/*
 * Application subclass that holds state shared across the process: the app instance, the list of
 * live activities kept by an ActivityTracker, a session key and state, and in-memory OAuth and
 * user-info entities that OauthSession and UserSession read before falling back to stored JSON.
 * onCreate sets the instance first, then tries to switch off the hidden-API warning, builds the
 * shared activity list and its tracker, registers the tracker and sets up networking. Because
 * registerActivityLifecycleCallbacks is overridden to register only in the main process, the
 * activity list stays empty in any other process. The static getters rely on onCreate having run.
 */
package app.apptype;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import app.log.Logger;

import com.velrovex.base.bean.OauthEntity;
import com.velrovex.base.bean.UserInfoEntity;
import com.velrovex.base.util.DeviceUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedList;

public class AppApplication extends Application implements ViewModelStoreOwner {
    /**
     * Assigned in onCreate; getAppContext dereferences it and getApp casts it, so both fail if
     * called earlier.
     */
    public static Application instance;
    public static LinkedList<Activity> activities;
    public static ActivityTracker activityTracker;
    public static String sessionKey = "";
    public static int sessionState = -1;
    /**
     * Null means not loaded yet or cleared; the session helpers then read preferences instead.
     */
    public static OauthEntity oauthEntity;
    public static UserInfoEntity userInfoEntity;
    /**
     * Created by getViewModelStore on first request, then reused for the life of the application.
     */
    public ViewModelStore viewModel;

    // Suppresses the system's warning dialog about hidden API usage.
    @SuppressLint("PrivateApi")
    public final void disableHiddenApiWarning() {
        // Each reflective step has its own try, so a failure in the first does not skip the
        // second; failures are only logged.
        try {
            Class.forName("android.content.pm.PackageParser$Package").getDeclaredConstructor(String.class).setAccessible(true);
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
        try {
            Class<?> cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            // currentActivityThread is static, so it is invoked with a null receiver to get the
            // running instance whose field is changed below.
            Object activityThread = declaredMethod.invoke(null);
            Field declaredField = cls.getDeclaredField("mHiddenApiWarningShown");
            declaredField.setAccessible(true);
            declaredField.setBoolean(activityThread, true);
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks activityLifecycleCallbacks) {
        // Outside the main process the callback is dropped without notice, including the tracker
        // registered in onCreate.
        if (DeviceUtils.isMainProcess(this)) {
            super.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        }
    }

    public ViewModelStore getViewModelStore() {
        ViewModelStore store = this.viewModel;
        if (store != null) {
            return store;
        }
        this.viewModel = new ViewModelStore();
        return this.viewModel;
    }

    // Keeps the font scale at 1.0 regardless of the system setting.
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        // The update runs only when the scale differs. For a system scale of 1.3 the configuration
        // is set to 1.0 and pushed back, and later calls see 1.0 and skip it.
        if (configuration.fontScale != 1.0f) {
            configuration.fontScale = 1.0f;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    public void onCreate() {
        super.onCreate();
        // Set before anything else so the later steps and the static getters can reach the
        // application.
        instance = this;
        disableHiddenApiWarning();
        // The list is created before the tracker because the tracker keeps this same reference.
        activities = new LinkedList<>();
        activityTracker = new ActivityTracker(activities);
        registerActivityLifecycleCallbacks(activityTracker);
        // The HTTP stack gets its config (server setting, interceptors) before any call.
        app.network.NetworkSetup.INSTANCE.init(this);
    }

    public static LinkedList<Activity> getActivities() {
        return activities;
    }

    public static int getSessionState() {
        return sessionState;
    }

    public static AppApplication getApp() {
        return (AppApplication) instance;
    }

    public static Application getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static void setSessionState(int state) {
        sessionState = state;
    }

    public static void setSessionKey(String key) {
        sessionKey = key;
    }

    public static String getSessionKey() {
        return sessionKey;
    }

    public static void setOauthEntity(OauthEntity oauthEntity2) {
        oauthEntity = oauthEntity2;
    }

    public static OauthEntity getOauthEntity() {
        return oauthEntity;
    }

    public static void setUserInfoEntity(UserInfoEntity userInfoEntity2) {
        userInfoEntity = userInfoEntity2;
    }

    public static UserInfoEntity getUserInfoEntity() {
        return userInfoEntity;
    }
}
