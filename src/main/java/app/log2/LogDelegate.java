/*
 * Contract for a logging back end: plain-message methods per level, variants that carry a
 * Throwable, and isLoggable, which callers query before building messages; Logger forwards each
 * call to one instance of it.
 */
package app.log2;

public interface LogDelegate {
    void verbose(String tag, String message);

    void debug(String tag, String message);

    void info(String tag, String message);

    void warn(String tag, String message);

    void error(String tag, String message);

    void errorMessage(String tag, String message);

    void debugWithCause(String tag, String message, Throwable throwable);

    void infoWithCause(String tag, String message, Throwable throwable);

    void warnWithCause(String tag, String message, Throwable throwable);

    void errorWithCause(String tag, String message, Throwable throwable);

    void errorWithThrowable(String tag, String message, Throwable throwable);

    boolean isLoggable(int level);
}
