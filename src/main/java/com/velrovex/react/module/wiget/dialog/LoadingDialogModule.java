/*
 * Lets JavaScript, through the module name ECLoading, show and hide the current activity's default
 * loading indicator. Each public method returns early when no activity is attached. On the main
 * thread it calls its private helper directly; otherwise it posts the helper to the activity's UI
 * thread. The helpers cast the activity to CECBaseActivity and log any exception, such as a failed
 * cast, rather than throwing it back to the bridge.
 */
package com.velrovex.react.module.wiget.dialog;

import app.log.Logger;

import com.velrovex.base.ui.CECBaseActivity;
import com.velrovex.base.util.DeviceUtils;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class LoadingDialogModule extends ReactContextBaseJavaModule {

    @Override
    public String getName() {
        // JavaScript reaches this module under this name.
        return "ECLoading";
    }

    public LoadingDialogModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }


    private void showLoadingDialog() {
        try {
            ((CECBaseActivity) getCurrentActivity()).showLoadingDefault();
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    private void hideLoadingDialog() {
        try {
            ((CECBaseActivity) getCurrentActivity()).hideLoading();
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    @ReactMethod
    public void show() {
        if (getCurrentActivity() == null) return;
        // Dialog work must run on the UI thread, and calling directly when already there avoids
        // posting a task.
        if (DeviceUtils.isMainThread()) {
            showLoadingDialog();
        } else {
            try {
                getCurrentActivity().runOnUiThread(() -> {
                    showLoadingDialog();
                });
            } catch (Exception e) {
                // Failure to post is logged at debug level, and the call ends without showing
                // anything.
                Logger.debug(e.getMessage());
            }

        }
    }

    @ReactMethod
    public void hide() {
        if (getCurrentActivity() == null) return;
        if (DeviceUtils.isMainThread()) {
            hideLoadingDialog();
        } else {
            try {
                getCurrentActivity().runOnUiThread(() -> {
                    hideLoadingDialog();
                });
            } catch (Exception e) {
                Logger.debug(e.getMessage());
            }

        }
    }
}
