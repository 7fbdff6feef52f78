/*
 * Stand-in for Tencent Mars xlog's com.tencent.mars.xlog.Log (not served by any registry; the real
 * one writes through libmarsxlog.so). Levels and the console switch work as in xlog; without an
 * installed implementation the lines go to android.util.Log.
 */
package com.tencent.mars.xlog;

public class Log {

    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARNING = 3;
    public static final int LEVEL_ERROR = 4;

    public interface LogImp {
        void log(int level, String tag, String message);

        void appenderFlush(boolean sync);

        void setMaxFileSize(long instance, long size);
    }

    private static final LogImp CONSOLE = new LogImp() {
        @Override
        public void log(int level, String tag, String message) {
            android.util.Log.println(android.util.Log.VERBOSE + level, tag == null ? "" : tag, message == null ? "null" : message);
        }

        @Override
        public void appenderFlush(boolean sync) {
        }

        @Override
        public void setMaxFileSize(long instance, long size) {
        }
    };

    private static LogImp impl = CONSOLE;
    private static int level = LEVEL_VERBOSE;
    private static boolean consoleOpen = true;

    public static void setLogImp(LogImp imp) {
        impl = imp == null ? CONSOLE : imp;
    }

    public static LogImp getImpl() {
        return impl;
    }

    public static void setLevel(int newLevel, boolean jni) {
        level = newLevel;
    }

    public static void setConsoleLogOpen(boolean open) {
        consoleOpen = open;
    }

    public static void appenderFlushSync(boolean sync) {
        impl.appenderFlush(sync);
    }

    private static void write(int lvl, String tag, String msg, String[] where) {
        if (lvl < level) return;
        String line = where == null ? msg : msg + " " + String.join(" ", where);
        impl.log(lvl, tag, line);
        if (consoleOpen && impl != CONSOLE) CONSOLE.log(lvl, tag, line);
    }

    public static void v(String tag, String msg) { write(LEVEL_VERBOSE, tag, msg, null); }
    public static void d(String tag, String msg) { write(LEVEL_DEBUG, tag, msg, null); }
    public static void i(String tag, String msg) { write(LEVEL_INFO, tag, msg, null); }
    public static void w(String tag, String msg) { write(LEVEL_WARNING, tag, msg, null); }
    public static void e(String tag, String msg) { write(LEVEL_ERROR, tag, msg, null); }

    public static void v(String tag, String msg, String[] where, Object extra) { write(LEVEL_VERBOSE, tag, msg, where); }
    public static void d(String tag, String msg, String[] where, Object extra) { write(LEVEL_DEBUG, tag, msg, where); }
    public static void i(String tag, String msg, String[] where, Object extra) { write(LEVEL_INFO, tag, msg, where); }
    public static void w(String tag, String msg, String[] where, Object extra) { write(LEVEL_WARNING, tag, msg, where); }
    public static void e(String tag, String msg, String[] where, Object extra) { write(LEVEL_ERROR, tag, msg, where); }
}
