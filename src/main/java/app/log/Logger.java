/*
 * Wraps the xlog Log API. init opens a file logger from a LogConfig, and each level method tags
 * its line with the caller's file, line and method, taken from a stack trace. recordCaller writes
 * that caller into static fields that the same call reads straight after, so the level methods are
 * synchronized on the class to stop one call's values being overwritten by another's.
 */
package app.log;

import android.text.TextUtils;

import com.tencent.mars.xlog.Log;
import com.tencent.mars.xlog.Xlog;

public class Logger {

    static {
        // The starting level is set when the class loads, before any init.
        Log.setLevel(2, false);
    }

    /**
     * Shared by all threads; recordCaller writes them and the same synchronized call reads them.
     */
    public static String fileName, methodName;
    public static int lineNumber;

    public static synchronized void error(String message) {
        recordCaller(new Throwable().getStackTrace());
        Log.e(fileName, message, new String[]{"(" + fileName + ":"
                + lineNumber + ")", methodName}, null);
    }

    public static synchronized void info(String message) {
        recordCaller(new Throwable().getStackTrace());
        Log.i(fileName, message, new String[]{"(" + fileName + ":"
                + lineNumber + ")", methodName}, null);
    }

    public static synchronized void debug(String message) {
        recordCaller(new Throwable().getStackTrace());
        Log.d(fileName, message, new String[]{"(" + fileName + ":"
                + lineNumber + ")", methodName}, null);
    }

    public static void flush(boolean sync) {
        Log.appenderFlushSync(sync);
    }

    /**
     * Opens xlog; does nothing when the name prefix or the log directory is empty.
     *
     * @param config config
     */
    public static void init(LogConfig config) {
        if (config == null) {
            return;
        }
        if (TextUtils.isEmpty(config.namePrefix)) {
            return;
        }
        if (TextUtils.isEmpty(config.logDir)) {
            return;
        }
        try {
            // The native libraries have to load before Xlog.open.
            System.loadLibrary("c++_logger_shared");
            System.loadLibrary("marsxlog");
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean makesureLogDirExist = true;
        Xlog.open(makesureLogDirExist, config.mode, config.cacheDays, config.namePrefix, config.logDir, config
                .tag, config.pubKey, config.compressMode);
        // setMaxFileSize goes through Log.getImpl(), so the Xlog implementation must be installed
        // before the size is set.
        Log.setLogImp(new Xlog());
        Log.setConsoleLogOpen(config.consoleEnabled);
        if (config.maxFileSize >= 0) {
            setMaxFileSize(config.maxFileSize);
        } else {
            // A negative size means 1024 × 1024 × 2 = 2,097,152 bytes.
            setMaxFileSize(1024 * 1024 * 2);
        }
    }

    /**
     * 记录方法调用者信息
     */
    public static void recordCaller(StackTraceElement[] stes) {
        // Index 0 is the logging method that created the Throwable, so index 1 is whoever called
        // it; the trace must therefore be taken inside the method the caller invoked.
        StackTraceElement ste_caller = stes[1];
        // 调用者信息
        fileName = ste_caller.getFileName();
        methodName = ste_caller.getMethodName();
        lineNumber = ste_caller.getLineNumber();
    }

    public static void setLevel(int level) {
        // The second flag is true only when xlog is the installed implementation.
        Log.setLevel(level, Log.getImpl() instanceof Xlog);
    }

    public static synchronized void verbose(String message) {
        recordCaller(new Throwable().getStackTrace());
        Log.v(fileName, message, new String[]{"(" + fileName + ":"
                + lineNumber + ")", methodName}, null);
    }

    public static synchronized void warn(String message) {
        recordCaller(new Throwable().getStackTrace());
        Log.w(fileName, message, new String[]{"(" + fileName + ":"
                + lineNumber + ")", methodName}, null);
    }

    public static void setMaxFileSize(long size) {
        Log.getImpl().setMaxFileSize(0, size);
    }
}
