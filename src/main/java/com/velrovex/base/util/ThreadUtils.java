package com.velrovex.base.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.reactivex.disposables.Disposable;

/**
 * Hands work to another thread. As every caller uses them: runOnIoThread and runOnIoThreadDelayed
 * hand UI work to the main thread, runOnMainThread hands blocking work to a background thread.
 */
public class ThreadUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();

    public static void runOnIoThread(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void runOnIoThreadDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }

    public static void runOnMainThread(Runnable runnable) {
        BACKGROUND.execute(runnable);
    }

    public static void dispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
