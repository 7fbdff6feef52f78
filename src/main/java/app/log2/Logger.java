/*
 * Static front end that filters by level and then forwards to a replaceable LogDelegate. Each
 * method asks the delegate's isLoggable for its level first, and only then derives the tag from a
 * class and formats the message, so disabled levels skip that work. Messages are built with
 * String.format and a null Locale, so no localization is applied. Nothing here catches exceptions,
 * so a bad format string or a missing argument throws out of the caller's log statement.
 */
package app.log2;

import android.util.Log;

public class Logger {

    /**
     * Public and reassignable; every method reads it on each call, so replacing it redirects all
     * later logging.
     */
    public static LogDelegate logger = DefaultLogger.getInstance();

    public static String formatMessage(String format, Object... args) {
        // With a null Locale the output ignores the device locale, e.g. format "%.2f" with 1.5
        // always gives "1.50" with a period.
        return String.format(null, format, args);
    }

    public static String tagOf(Class<?> clazz) {
        // The simple name drops the package, e.g. app.ui.ConfirmDialogs yields "ConfirmDialogs";
        // anonymous classes yield an empty tag.
        return clazz.getSimpleName();
    }

    public static boolean isLoggable(int level) {
        // Lets callers guard costly message building with the same check the logging methods use.
        return logger.isLoggable(level);
    }

    public static void error(String tag, String message) {
        // A disabled ERROR level costs only this one check; the delegate is never called.
        if (logger.isLoggable(Log.ERROR)) {
            logger.error(tag, message);
        }
    }

    public static void errorCause(String tag, String message, Throwable throwable) {
        if (logger.isLoggable(Log.ERROR)) {
            logger.errorWithCause(tag, message, throwable);
        }
    }

    public static void errorThrowable(String tag, String message, Throwable throwable) {
        if (logger.isLoggable(Log.ERROR)) {
            logger.errorWithThrowable(tag, message, throwable);
        }
    }

    /**
     * Unlike errorFormat, this goes through the delegate's errorMessage method rather than error.
     */
    public static void errorFormatTagged(String tag, String format, Object... args) {
        if (logger.isLoggable(Log.ERROR)) {
            logger.errorMessage(tag, formatMessage(format, args));
        }
    }

    public static void error(Class<?> clazz, String message) {
        if (logger.isLoggable(Log.ERROR)) {
            logger.error(tagOf(clazz), message);
        }
    }

    public static void errorCause(Class<?> clazz, String message, Throwable throwable) {
        if (logger.isLoggable(Log.ERROR)) {
            logger.errorWithCause(tagOf(clazz), message, throwable);
        }
    }

    public static void errorThrowable(Class<?> clazz, String message, Throwable throwable) {
        if (logger.isLoggable(Log.ERROR)) {
            logger.errorWithThrowable(tagOf(clazz), message, throwable);
        }
    }

    public static void errorFormat(String tag, String format, Object... args) {
        if (logger.isLoggable(Log.ERROR)) {
            logger.error(tag, formatMessage(format, args));
        }
    }

    /**
     * Formatting happens inside the check, so when ERROR is disabled the format is never parsed
     * and the arguments are never turned into strings.
     */
    public static void errorFormat(Class<?> clazz, String format, Object... args) {
        if (logger.isLoggable(Log.ERROR)) {
            logger.error(tagOf(clazz), formatMessage(format, args));
        }
    }

    /**
     * Uses errorWithThrowable, whereas errorCause(Class, ...) uses errorWithCause; DefaultLogger
     * prints both the same way.
     */
    public static void errorCauseFormat(Class<?> clazz, Throwable throwable, String format, Object... args) {
        if (logger.isLoggable(Log.ERROR)) {
            logger.errorWithThrowable(tagOf(clazz), formatMessage(format, args), throwable);
        }
    }

    public static void warn(String tag, String message) {
        if (logger.isLoggable(Log.WARN)) {
            logger.warn(tag, message);
        }
    }

    public static void warnCause(String tag, String message, Throwable throwable) {
        if (logger.isLoggable(Log.WARN)) {
            logger.warnWithCause(tag, message, throwable);
        }
    }

    public static void warnFormat(String tag, String format, Object... args) {
        if (logger.isLoggable(Log.WARN)) {
            logger.warn(tag, formatMessage(format, args));
        }
    }

    public static void warnCauseFormat(String tag, Throwable throwable, String format, Object... args) {
        if (logger.isLoggable(Log.WARN)) {
            logger.warnWithCause(tag, formatMessage(format, args), throwable);
        }
    }

    public static void warn(Class<?> clazz, String message) {
        if (logger.isLoggable(Log.WARN)) {
            logger.warn(tagOf(clazz), message);
        }
    }

    public static void warnCause(Class<?> clazz, String message, Throwable throwable) {
        if (logger.isLoggable(Log.WARN)) {
            logger.warnWithCause(tagOf(clazz), message, throwable);
        }
    }

    public static void warnFormat(Class<?> clazz, String format, Object... args) {
        if (logger.isLoggable(Log.WARN)) {
            logger.warn(tagOf(clazz), formatMessage(format, args));
        }
    }

    public static void warnCauseFormat(Class<?> clazz, Throwable throwable, String format, Object... args) {
        // The level is checked twice, here and again inside warnCause, which also does the tagOf
        // lookup.
        if (isLoggable(Log.WARN)) {
            warnCause(clazz, formatMessage(format, args), throwable);
        }
    }

    public static void info(String tag, String message) {
        if (logger.isLoggable(Log.INFO)) {
            logger.info(tag, message);
        }
    }

    public static void infoCause(String tag, String message, Throwable throwable) {
        if (logger.isLoggable(Log.INFO)) {
            logger.infoWithCause(tag, message, throwable);
        }
    }

    /**
     * Takes exactly two format arguments, passed on to formatMessage as a two-element varargs
     * array.
     */
    public static void infoFormat(String tag, String format, Object arg, Object arg2) {
        if (logger.isLoggable(Log.INFO)) {
            logger.info(tag, formatMessage(format, arg, arg2));
        }
    }

    public static void debugFormat(Class<?> clazz, String format, Object arg) {
        if (logger.isLoggable(Log.DEBUG)) {
            logger.debug(tagOf(clazz), formatMessage(format, arg));
        }
    }

    public static void debug(String tag, String message) {
        if (logger.isLoggable(Log.DEBUG)) {
            logger.debug(tag, message);
        }
    }

    public static void debugFormat(String tag, String format, Object arg) {
        if (logger.isLoggable(Log.DEBUG)) {
            logger.debug(tag, formatMessage(format, arg));
        }
    }

    public static void debugFormat(String tag, String format, Object arg, Object arg2) {
        if (logger.isLoggable(Log.DEBUG)) {
            logger.debug(tag, formatMessage(format, arg, arg2));
        }
    }

    public static void debugCause(String tag, String message, Throwable throwable) {
        if (logger.isLoggable(Log.DEBUG)) {
            logger.debugWithCause(tag, message, throwable);
        }
    }

    public static void verbose(Class<?> clazz, String message) {
        if (logger.isLoggable(Log.VERBOSE)) {
            logger.verbose(tagOf(clazz), message);
        }
    }

    public static void verboseFormat(Class<?> clazz, String format, Object arg) {
        if (logger.isLoggable(Log.VERBOSE)) {
            logger.verbose(tagOf(clazz), formatMessage(format, arg));
        }
    }

    public static void verboseFormat(Class<?> clazz, String format, Object arg, Object arg2) {
        if (logger.isLoggable(Log.VERBOSE)) {
            logger.verbose(tagOf(clazz), formatMessage(format, arg, arg2));
        }
    }

    public static void verboseFormat(Class<?> clazz, String format, Object arg, Object arg2, Object arg3) {
        // Like warnCauseFormat(Class, ...), this goes through isLoggable and verbose(Class,
        // String), so VERBOSE is checked twice.
        if (isLoggable(Log.VERBOSE)) {
            verbose(clazz, formatMessage(format, arg, arg2, arg3));
        }
    }

    public static void verboseFormat(Class<?> clazz, String format, Object arg, Object arg2, Object arg3, Object arg4) {
        if (logger.isLoggable(Log.VERBOSE)) {
            logger.verbose(tagOf(clazz), formatMessage(format, arg, arg2, arg3, arg4));
        }
    }

    /**
     * Catch-all overload: calls with one to four trailing arguments bind to the fixed-arity
     * overloads above, because Java picks a non-varargs match before a varargs one.
     */
    public static void verboseFormat(Class<?> clazz, String format, Object... args) {
        if (logger.isLoggable(Log.VERBOSE)) {
            logger.verbose(tagOf(clazz), formatMessage(format, args));
        }
    }

    public static void verboseFormat(String tag, String format, Object... args) {
        if (logger.isLoggable(Log.VERBOSE)) {
            logger.verbose(tag, formatMessage(format, args));
        }
    }
}
