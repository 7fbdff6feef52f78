/*
 * Holds one print-template field; equality and hashing use only fieldId, so copies differing in
 * defaultValue or selected still count as the same field.
 */
package com.velrovex.platform.print.netBean

import com.velrovex.base.bean.ICECBaseBean

/**
 * @description ：打印模板的数据结构
 */
data class Field(
    val customFlag: Int,
    var defaultValue: String?,
    val fieldCode: String?,
    val fieldId: Long,
    val fieldName: String?,
    val fieldType: String?,
    val orderCode: Int,
    var selected: Int,
    val textareaType: Int,
    val parentId: String?
) : ICECBaseBean{

    override fun equals(other: Any?): Boolean {
        // Null or any non-Field value is unequal.
        if(other !is Field)
            return false
        return other.fieldId == this.fieldId
    }

    // 与 equals 保持一致，只依赖 fieldId
    override fun hashCode(): Int {
        return fieldId.hashCode()
    }
}
