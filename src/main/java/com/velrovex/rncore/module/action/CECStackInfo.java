/*
 * Mutable record of one stack entry, holding its module name, protocol URI and stack position.
 * CECActionService.getStacks creates these, and ECActionModule copies each into a JavaScript map.
 */
package com.velrovex.rncore.module.action;

/**
 * 页面堆栈信息
 */

public class CECStackInfo {

    public CECStackInfo(String moduleName, int index, String protocol) {
        this.moduleName = moduleName;
        this.index = index;
        this.protocol = protocol;
    }

    /**
     * 模块名
     */
    private String moduleName;

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    /**
     * Holds the activity's protocol URI, or Uri.EMPTY's string form for activities that are not
     * React hosts.
     */
    private String protocol;

    /**
     * 堆栈内的位置
     */
    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
