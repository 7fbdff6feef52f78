/*
 * Holds the settings that Logger.init hands to xlog. Every setter returns this for chaining except
 * setMaxFileSizeValue.
 */
package app.log;

public class LogConfig {
    /**
     * mode, cacheDays, namePrefix, logDir, tag, pubKey and compressMode are passed unchanged to
     * Xlog.open, in that order.
     */
    public int mode = 0;

    public String namePrefix = "";

    public String tag = "Log";

    /**
     * Passed to Log.setConsoleLogOpen; it is false unless set.
     */
    public boolean consoleEnabled;

    public int compressMode = 0;

    public String pubKey = "";

    /**
     * a negative value makes the logger use 2 MB
     */
    public long maxFileSize = -1;
    /**
     * Has no default, so init does nothing until this is set.
     */
    public String logDir;

    public int cacheDays = 0;


    /**
     * prefix must be set
     */
    public LogConfig setNamePrefix(String namePrefix) {
        this.namePrefix = namePrefix;
        return this;
    }


    public LogConfig setConsoleEnabled(boolean b) {
        consoleEnabled = b;
        return this;
    }

    public LogConfig setMode(int mode) {
        this.mode = mode;
        return this;
    }

    /**
     * log directory must be set
     */
    public LogConfig setLogDir(String logDir) {
        this.logDir = logDir;
        return this;
    }

    /**
     * Returns void, so it ends a chain of setters.
     */
    public void setMaxFileSizeValue(long maxFileSizeValue) {
        this.maxFileSize = maxFileSizeValue;
    }

    public LogConfig setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public LogConfig setPubKey(String pubKey) {
        this.pubKey = pubKey;
        return this;
    }
}
