/*
 * Describes one print template; equality and hashing use only templateId, so beans differing in
 * defaultFlag, storeTemplateId or name still match in collections.
 */
package com.velrovex.platform.print.netBean

import com.velrovex.base.bean.ICECBaseBean

/**
 * @description ：打印模板的数据结构
 */
data class TemplateBean(
    var defaultFlag: Int,
    val orderCode: Int,
    val storeTemplateId: Long? = null,
    val templateCode: String?,
    val templateId: Long,
    val templateName: String?,
    val templateType: Int,
    val templateDescription: String?,
    val templateVersion: String?
): ICECBaseBean{
    override fun equals(other: Any?): Boolean {
        // Null or any other type is unequal.
        if(other !is TemplateBean)
            return false
        // Compares the Long ids by value.
        return other.templateId == this.templateId
    }

    // 与 equals 保持一致，只依赖 templateId
    override fun hashCode(): Int {
        return templateId.hashCode()
    }
}
