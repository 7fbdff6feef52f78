/*
 * Writes log lines to the Android system log through android.util.Log.println, implementing
 * LogDelegate with one fixed level per method. Every tag passes through prefixTag, and the
 * WithCause and WithThrowable variants append the throwable's printed stack trace after a newline.
 * Nothing here filters by level: isLoggable only reports whether a level reaches minLevel, and
 * callers such as Logger must check it before logging.
 */
package app.log2;

import java.io.PrintWriter;
import java.io.StringWriter;

public class DefaultLogger implements LogDelegate {
    /**
     * Shared instance returned by getInstance; the fields below are public and mutable, so
     * changing them affects every caller that uses this instance.
     */
    public static final DefaultLogger INSTANCE = new DefaultLogger();
    /**
     * Joined to each tag with a colon, e.g. tag "Cart" becomes "unknown:Cart"; setting it to null
     * logs the bare tag.
     */
    public String tagPrefix = "unknown";
    /**
     * Lowest level isLoggable accepts; Android level constants rise with severity (VERBOSE 2
     * through ERROR 6), so the WARN default passes only WARN and ERROR.
     */
    public int minLevel = android.util.Log.WARN;

    public static DefaultLogger getInstance() {
        return INSTANCE;
    }

    public final String prefixTag(String tag) {
        return tagPrefix != null ? tagPrefix + ":" + tag : tag;
    }

    public final void logLine(int level, String tag, String message) {
        android.util.Log.println(level, prefixTag(tag), message);
    }

    public final void logWithStack(int level, String tag, String message, Throwable throwable) {
        android.util.Log.println(level, prefixTag(tag), withStackTrace(message, throwable));
    }

    public static String stackTraceOf(Throwable throwable) {
        // A null throwable yields an empty trace, so withStackTrace then returns the message
        // followed by a lone newline.
        if (throwable == null) return "";
        StringWriter sw = new StringWriter();
        // printStackTrace also writes the cause chain as "Caused by:" sections.
        throwable.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    public static String withStackTrace(String message, Throwable throwable) {
        // A null message is concatenated as the text "null" rather than throwing.
        return message + "\n" + stackTraceOf(throwable);
    }

    @Override
    public void verbose(String tag, String message) {
        logLine(android.util.Log.VERBOSE, tag, message);
    }

    @Override
    public void debug(String tag, String message) {
        logLine(android.util.Log.DEBUG, tag, message);
    }

    @Override
    public void info(String tag, String message) {
        logLine(android.util.Log.INFO, tag, message);
    }

    @Override
    public void warn(String tag, String message) {
        logLine(android.util.Log.WARN, tag, message);
    }

    @Override
    public void error(String tag, String message) {
        logLine(android.util.Log.ERROR, tag, message);
    }

    @Override
    public void errorMessage(String tag, String message) {
        // Produces the same output as error; Logger.errorFormatTagged routes through this method.
        logLine(android.util.Log.ERROR, tag, message);
    }

    @Override
    public void debugWithCause(String tag, String message, Throwable throwable) {
        logWithStack(android.util.Log.DEBUG, tag, message, throwable);
    }

    @Override
    public void infoWithCause(String tag, String message, Throwable throwable) {
        logWithStack(android.util.Log.INFO, tag, message, throwable);
    }

    @Override
    public void warnWithCause(String tag, String message, Throwable throwable) {
        logWithStack(android.util.Log.WARN, tag, message, throwable);
    }

    @Override
    public void errorWithCause(String tag, String message, Throwable throwable) {
        logWithStack(android.util.Log.ERROR, tag, message, throwable);
    }

    @Override
    public void errorWithThrowable(String tag, String message, Throwable throwable) {
        // Same output as errorWithCause: the message plus stack trace at ERROR.
        logWithStack(android.util.Log.ERROR, tag, message, throwable);
    }

    @Override
    public boolean isLoggable(int level) {
        // True for levels at or above minLevel, e.g. with the WARN default, ERROR (6) passes and
        // DEBUG (3) does not.
        return minLevel <= level;
    }
}
