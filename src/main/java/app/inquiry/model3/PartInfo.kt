/*
 * Describes one part in an inquiry request: name, OE code, 4S price, purchase hint and category
 * id, all nullable and fixed at construction. It also has an isStandard flag that starts true and
 * can be changed with setStandard. equals and hashCode use only the five constructor values, so a
 * standard part and a non-standard part with the same data compare equal and hash alike.
 */
package app.inquiry.model3

import java.io.Serializable

/**
 * @description 询价请求bean - 需要确认的询价部位信息
 */
class PartInfo(
    private val partsName: String?, //询价标准件名称
    private val oeCode: String?,  //询价标准件OE码
    private val priceOf4s: Double?, //询价零件4S店报价
    private val buyHint: String?, //询价零件4S店官网信息
    private val categoryId: String?  //询价零件层级ID
) : Serializable {
    /**
     * 定义区域
     */
    private var isStandard //询价是否为标准件
            = true

    fun setStandard(standard: Boolean) {
        isStandard = standard
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PartInfo) return false
        if (partsName != other.partsName) return false
        if (oeCode != other.oeCode) return false
        if (priceOf4s != other.priceOf4s) return false
        if (buyHint != other.buyHint) return false
        if (categoryId != other.categoryId) return false
        return true
    }

    override fun hashCode(): Int {
        var result = partsName?.hashCode() ?: 0
        result = 31 * result + (oeCode?.hashCode() ?: 0)
        // A null price adds 0 to the hash, and each of the other nullable fields is handled the
        // same way.
        result = 31 * result + (priceOf4s?.hashCode() ?: 0)
        result = 31 * result + (buyHint?.hashCode() ?: 0)
        result = 31 * result + (categoryId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CECPartInfo(partsName=$partsName, oeCode=$oeCode, priceOf4s=$priceOf4s, buyHint=$buyHint, categoryId=$categoryId)"
    }


}
