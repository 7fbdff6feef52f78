/*
 * Writes Android log entries tagged with the caller's file name, each formatted like
 * "onCreate(Main.java:42) >> msg". Each log method first records the caller in the shared static
 * fields and then formats from them. The methods are synchronized so that one call's capture and
 * format do not interleave with another's.
 */
package app.core;

import android.util.Log;

public class Logger {
    public static int lineNumber;
    public static String fileName;
    public static String methodName;

    public static String format(String message) {
        return new StringBuffer()
                .append(methodName)
                .append("(")
                .append(fileName)
                .append(":")
                .append(lineNumber)
                .append(")")
                .append(" >> ")
                .append(message)
                .toString();
    }

    public static synchronized void debug(String message) {
        StackTraceElement[] sts = new Throwable().getStackTrace();
        captureCaller(sts);
        Log.d(Logger.fileName, format(message));
    }

    public static synchronized void error(String message) {
        StackTraceElement[] sts = new Throwable().getStackTrace();
        captureCaller(sts);
        Log.e(Logger.fileName, format(message));
    }

    /**
     * Index 1 is the frame that called debug, error or warn, because index 0 is the log method
     * that created the Throwable. Calling captureCaller with a trace taken at another depth would
     * pick a different frame.
     */
    public static void captureCaller(StackTraceElement[] sts) {
        int index = 1;
        fileName = sts[index].getFileName();
        methodName = sts[index].getMethodName();
        lineNumber = sts[index].getLineNumber();
    }

    public static synchronized void warn(String message) {
        StackTraceElement[] sts = new Throwable().getStackTrace();
        captureCaller(sts);
        Log.w(Logger.fileName, format(message));
    }
}
