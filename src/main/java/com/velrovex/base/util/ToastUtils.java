package com.velrovex.base.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import app.apptype.AppApplication;

/**
 * Shows toasts with the application context, from any thread (posted to the main thread).
 */
public class ToastUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showShortToast(CharSequence message) {
        showToastWithDuration(message, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(CharSequence message) {
        showToastWithDuration(message, Toast.LENGTH_LONG);
    }

    public static void show(CharSequence message) {
        showShortToast(message);
    }

    public static void showToast(CharSequence message) {
        showShortToast(message);
    }

    /**
     * type tells the kind of message (0 plain, 1 failure, 2 success); all show as plain text here.
     */
    public static void postToast(CharSequence message, int type, int duration) {
        showToastWithDuration(message, duration);
    }

    public static void showToastWithDuration(CharSequence message, int duration) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Runnable show = () -> Toast.makeText(AppApplication.getAppContext(), message, duration).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            MAIN.post(show);
        }
    }
}
