/*
 * Describes one ad slot: its location id, rank, display area and ad-tag flag, plus private ad ids,
 * notes and promotion source. equals, hashCode and toString read all seven fields, including the
 * three private lateinit ones.
 */
package app.feedback.model

import java.io.Serializable

class SortAdBean : Serializable{
     var adLocationId : String? =null
     var locationRank : String? =null //单文本位广告排名
     var locationArea : String? = null //单文本位展示区域
     var showAdvFlag : Boolean =false //是否展示广告标签
    /**
     * adIds, notes and promotionSource cannot be assigned from outside the class. They must hold
     * values before equals, hashCode or toString runs, or the lateinit access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adIds : List<String>
    private lateinit var notes : String
    private lateinit var promotionSource : String
    /**
     * The identity check runs first, so an instance equals itself even while its lateinit fields
     * are unset.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SortAdBean) return false

        if (adIds != other.adIds) return false
        if (locationRank != other.locationRank) return false
        if (showAdvFlag != other.showAdvFlag) return false
        if (adLocationId != other.adLocationId) return false
        if (locationArea != other.locationArea) return false
        if (notes != other.notes) return false
        if (promotionSource != other.promotionSource) return false

        return true
    }

    override fun hashCode(): Int {
        var result = adIds.hashCode()
        result = 31 * result + (locationRank?.hashCode() ?: 0)
        result = 31 * result + (if (showAdvFlag) 1 else 0)
        result = 31 * result + (adLocationId?.hashCode() ?: 0)
        result = 31 * result + (locationArea?.hashCode() ?: 0)
        result = 31 * result + notes.hashCode()
        result = 31 * result + promotionSource.hashCode()
        return result
    }

    override fun toString(): String {
        return "CECSortAdV3Bean(adIds=$adIds, locationRank=$locationRank, showAdvFlag=$showAdvFlag, adLocationId=$adLocationId, locationArea=$locationArea, notes=$notes, promotionSource=$promotionSource)"
    }


}
