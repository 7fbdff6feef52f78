/*
 * Stand-in for Tencent Mars xlog's com.tencent.mars.xlog.Xlog (not served; the real one is native).
 * open() names a plain text log file <logDir>/<prefix>.xlog; lines are appended to it.
 */
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class Xlog implements Log.LogImp {

    private static File file;
    private static long maxFileSize = Long.MAX_VALUE;

    public static void open(boolean isLoadLib, int mode, int cacheDays, String namePrefix, String logDir, String tag, String pubKey, int compressMode) {
        File dir = new File(logDir);
        dir.mkdirs();
        file = new File(dir, namePrefix + ".xlog");
    }

    @Override
    public synchronized void log(int level, String tag, String message) {
        if (file == null || file.length() >= maxFileSize) return;
        try (FileWriter w = new FileWriter(file, true)) {
            w.write(level + " " + tag + " " + message + "\n");
        } catch (IOException ignored) {
        }
    }

    @Override
    public void appenderFlush(boolean sync) {
    }

    @Override
    public void setMaxFileSize(long instance, long size) {
        maxFileSize = size <= 0 ? Long.MAX_VALUE : size;
    }
}
