/*
 * Holds a template's field lists for project and store; equality and hashing cover all four
 * properties, including list contents.
 */
package com.velrovex.platform.print.netBean

import com.velrovex.base.bean.ICECBaseBean

/**
 * @description ：模板选中状态信息数据结构
 */
data class TemplateSettingInfo(
    val templateId: String?,
    val storeTemplateId: String?,
    val projectFieldList: List<Field>?,
    val storeFieldList: List<Field>?
): ICECBaseBean {
    override fun equals(other: Any?): Boolean {
        if(other !is TemplateSettingInfo)
            return false
        // Lists compare element by element through Field.equals, so only their order and fieldIds
        // matter.
        return other.templateId == this.templateId
                && other.storeTemplateId == this.storeTemplateId
                && other.projectFieldList == this.projectFieldList
                && other.storeFieldList == this.storeFieldList
    }

    override fun hashCode(): Int {
        // Null properties hash as 0, so an all-null instance gives 0.
        var result = templateId?.hashCode() ?: 0
        result = 31 * result + (storeTemplateId?.hashCode() ?: 0)
        result = 31 * result + (projectFieldList?.hashCode() ?: 0)
        result = 31 * result + (storeFieldList?.hashCode() ?: 0)
        return result
    }
}
