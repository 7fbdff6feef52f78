package com.velrovex.base.util;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A Handler on a background thread of its own, handing its messages to the given callback.
 */
public class BackgroundHandler {

    private final HandlerThread thread;
    public final Handler handler;

    public BackgroundHandler(Handler.Callback callback) {
        thread = new HandlerThread("BackgroundHandler");
        thread.start();
        handler = new Handler(thread.getLooper(), callback);
    }

    /** Drops every pending message and runnable. */
    public void clearCallbacks() {
        handler.removeCallbacksAndMessages(null);
    }

    /** Drops what is pending and ends the thread. */
    public void release() {
        clearCallbacks();
        thread.quitSafely();
    }
}
