package app.network2;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import app.progress.CodePushManager;
import app.reactnative.ReactNativeInitializer;
import react.host.AppReactNativeHost;

/**
 * Restarts the app so that an installed code-push package runs, now or at the next restart.
 */
public class CircleAreaSet {

    /** Restarts at once; with onlyIfUpdateIsPending, only when an install waits for it. */
    public void restartApp(boolean onlyIfUpdateIsPending, CodePushManager nativeProxy) {
        if (onlyIfUpdateIsPending && !CodePushManager.isRestartPending()) {
            return;
        }
        CodePushManager.setRestartPending(false);
        Context context = app.apptype.AppApplication.getAppContext();
        new Handler(Looper.getMainLooper()).post(() -> {
            // The host's instance manager keeps the bundle it was built with: a new one, started
            // as at the app's start, loads the installed package's bundle.
            AppReactNativeHost.getInstance().clear();
            ReactNativeInitializer.startReactContext();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launch != null) {
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(launch);
            }
        });
    }

    /** Marks that the installed package waits for the next restart. */
    public void markPendingRestart() {
        CodePushManager.setRestartPending(true);
    }
}
