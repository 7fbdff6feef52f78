/*
 * Describes one part by its OE code. Equality and the hash use only `oeCode`, so two entries with
 * the same code but different quantities count as one in a set or an `indexOf` search.
 */
package com.velrovex.inquiry.epc.partsbasket.bean

import com.velrovex.base.bean.ICECBaseBean
import java.io.Serializable
import app.inquiry11.StandardName

data class CECPartsNumInfo(
    // OE码
    var oeCode: String,

    var oeName: String? = "",

    // 标准件名称
    var stdName: String? = "",

    var competitivePrice: String? = ""
) : Serializable, ICECBaseBean {

    /**
     * This value is declared in the body, so the data class `copy` and `componentN` skip it and a
     * copy starts at 1.
     */
    var quantity: Int = 1

    var remark: String? = ""

    //标准件对象
    var stdNameObj: StandardName? = null

    //标准件图片
    var imageUrls: List<String>? = null

    override fun equals(other: Any?): Boolean {
        if (other !is CECPartsNumInfo) return false

        return if (other.oeCode == oeCode) {
            true
        } else {
            // The codes differ here, and `Any.equals` is identity, so this yields false for
            // distinct objects.
            super.equals(other)
        }
    }

    // 与 equals 保持一致，只按 OE码 计算
    override fun hashCode(): Int {
        return oeCode.hashCode()
    }

    override fun toString(): String {
        return "CECPartsNumInfo(oeCode=$oeCode, oeName=$oeName, stdName=$stdName, competitivePrice=$competitivePrice)"
    }
}
