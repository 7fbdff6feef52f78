package com.velrovex.platform.bean

import com.velrovex.base.bean.ICECBaseBean
import java.io.Serializable

/**
 * 保障类型
 */
data class Child(
    var id: String? = null,
    // 保障类型
    val key: String? = null,
    // 描述
    val value: String? = null
) : Serializable, ICECBaseBean
