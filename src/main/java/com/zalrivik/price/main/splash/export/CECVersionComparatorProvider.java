/*
 * Handles app update checks behind a route path. call() turns a string action and untyped
 * arguments into checkUpdate or rnCheckUpdate. Each of those creates a CECVersionComparer for the
 * activity, sets its flags, adds it as a lifecycle observer of the activity and then starts the
 * check. An unknown action or argument count does nothing, and call always returns null.
 */
package com.zalrivik.price.main.splash.export;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalrivik.price.main.splash.CECVersionComparer;

@Route(path = "/app/checkUpdate", name = "app检查更新")
public class CECVersionComparatorProvider implements ICECVersionComparatorProvider {

    @Override
    public Object call(String action, Object... objs) {
        // Needs objs[0] to be a FragmentActivity and objs[1] a Boolean. A wrong type throws
        // ClassCastException, and a null Boolean fails when unboxed.
        if ("checkUpdate".equals(action)) {
            checkUpdate((FragmentActivity) objs[0], (Boolean) objs[1]);
        } else if ("rnCheckUpdate".equals(action)) {
            // With three arguments, hasLogin is true and isAppUpdating is false. With four, the
            // fourth sets hasLogin and isAppUpdating is true. Any other count is ignored.
            if (objs.length == 3) {
                rnCheckUpdate((FragmentActivity) objs[0], (Boolean) objs[1], (Boolean) objs[2], true, false);
            } else if (objs.length == 4) {
                rnCheckUpdate((FragmentActivity) objs[0], (Boolean) objs[1], (Boolean) objs[2], (Boolean) objs[3], true);
            }
        }
        return null;
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public void checkUpdate(FragmentActivity activity, boolean showDialog) {
        CECVersionComparer updateCallback = new CECVersionComparer(activity);
        updateCallback.setSilentUpdateEnabled(showDialog);
        activity.getLifecycle().addObserver(updateCallback);
        // Errors are not hidden on this path, because false is passed as isHiddenError.
        updateCallback.checkUpdateWithDialogGuard(activity, false);
    }

    public void rnCheckUpdate(FragmentActivity activity, Boolean showDialog, Boolean isHiddenError, Boolean hasLogin, Boolean isAppUpdating) {
        CECVersionComparer checkUpdateCallback = new CECVersionComparer(activity);
        checkUpdateCallback.setAutoUpdateEnabled(isAppUpdating);
        checkUpdateCallback.setSilentUpdateEnabled(showDialog);
        activity.getLifecycle().addObserver(checkUpdateCallback);
        // A null hasLogin counts as logged in and takes the guarded check.
        if (hasLogin == null || hasLogin) {
            checkUpdateCallback.checkUpdateWithDialogGuard(activity, isHiddenError);
        } else {
            //不需要登录直接检查更新
            checkUpdateCallback.checkUpdateNoLogin(activity, isHiddenError);
        }
    }
}
