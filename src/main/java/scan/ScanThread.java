package scan;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The recognition thread of the scan screens. Once its looper runs, onPrepared builds the
 * recognition handlers on it; frames then go to whichever handler is current.
 */
public class ScanThread extends HandlerThread {
    private final Runnable onPrepared;
    private volatile Handler handler;

    public ScanThread(Runnable onPrepared) {
        super("ScanThread");
        this.onPrepared = onPrepared;
    }

    @Override
    protected void onLooperPrepared() {
        onPrepared.run();
    }

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /** Drops queued frames and ends the thread. */
    public void release() {
        Handler current = handler;
        if (current != null) {
            current.removeCallbacksAndMessages(null);
        }
        handler = null;
        quitSafely();
    }
}
