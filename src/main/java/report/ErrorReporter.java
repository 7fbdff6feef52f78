package report;

import android.util.Log;

import app.log.Logger;

/**
 * Reports a failure that was handled: its message and stack trace go to the app log.
 */
public final class ErrorReporter {

    private ErrorReporter() {
    }

    public static void report(Throwable error) {
        Logger.error(Log.getStackTraceString(error));
    }
}
