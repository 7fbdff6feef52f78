package com.velrovex.platform.launcher.bean

import com.velrovex.base.bean.ICECBaseBean

/**
 * 信息结构体 启动图 icon 切换数据
 *
 * @param aliasComponentName Component 名称
 * @param startTime          开始时间
 * @param endTime            结束时间
 */
data class LauncherSwitchInfo(val aliasComponentName: String, val startTime: Long, val endTime: Long) : ICECBaseBean
