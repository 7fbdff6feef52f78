/*
 * Groups part number entries under one brand. Equality and the hash use only `brandId`,
 * `brandLogoUrl` and `brandName`. `items`, `updateTime`, `locationId` and `selected` never affect
 * them. `selected` is not transient, unlike in `CECEpcRecord`, so serialization keeps it.
 */
package com.velrovex.inquiry.epc.partsbasket.bean

import com.velrovex.base.bean.ICECBaseBean
import java.io.Serializable

data class CECPartsNumRecord(
    /** 品牌ID **/
    var brandId: String,
    /** 品牌图标 **/
    var brandLogoUrl: String? = "",
    /** 品牌名称 **/
    var brandName: String? = ""
) : Serializable, ICECBaseBean {

    var locationId: String? = null

    /** 更新时间 **/
    var updateTime: Long? = null

    /** 配件列表 **/
    var items = ArrayList<CECPartsNumInfo>()

    /** 是否被选中 **/
    var selected = false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CECPartsNumRecord) return false

        // Two records with the same `brandId` are still unequal if one has a null `brandName` and
        // the other has "".
        if (brandId != other.brandId) return false
        if (brandLogoUrl != other.brandLogoUrl) return false
        if (brandName != other.brandName) return false

        return true
    }

    override fun hashCode(): Int {
        var result = brandId.hashCode()
        // Each step multiplies the running hash by 31, and a null field adds 0, which matches the
        // null-aware checks in `equals`.
        result = 31 * result + (brandLogoUrl?.hashCode() ?: 0)
        result = 31 * result + (brandName?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CECPartsNumRecord(brandId=$brandId, brandLogoUrl=$brandLogoUrl, brandName=$brandName)"
    }
}
