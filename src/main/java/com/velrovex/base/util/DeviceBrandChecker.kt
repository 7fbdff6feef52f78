/*
 * Reports the device maker by a case-insensitive substring test on Build.MANUFACTURER, so the
 * letter case of each literal does not matter.
 */
package com.velrovex.base.util

import android.os.Build

/**
 * @Description: 设备品牌检查工具类，用于识别当前设备厂商
 */
object DeviceBrandChecker {

    /** 是否为华为设备 */
    fun isHuawei(): Boolean {
        return Build.MANUFACTURER.contains("HUAWEI", true)
    }

    /** 是否为OPPO设备 */
    fun isOppo(): Boolean {
        // contains(…, true) matches anywhere in the string, so a manufacturer value that merely
        // includes the word also counts.
        return Build.MANUFACTURER.contains("oppo", true)
    }

    /** 是否为vivo设备 */
    fun isVivo(): Boolean {
        return Build.MANUFACTURER.contains("vivo", true)
    }

    /** 是否为小米设备 */
    fun isXiaomi(): Boolean {
        return Build.MANUFACTURER.contains("Xiaomi", true)
    }

}
