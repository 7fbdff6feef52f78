/*
 * Describes an ad label with a public id, name, type, jump link and style, plus private ad ids,
 * location, floating content, type name, notes and promotion source. equals and hashCode compare
 * all eleven fields. Nullable fields fold to 0 in the hash, and the lateinit ones must be set
 * first.
 */
package app.feedback.model

import java.io.Serializable

class SortAdLabelBean : Serializable {
     /**
      * labelId, labelType and the private lateinit fields below must all be set before equals,
      * hashCode or toString is called, or the access throws UninitializedPropertyAccessException.
      */
     lateinit var labelId : String
     var labelName : String ?=null
     lateinit var labelType : String
     var url : String ?=null //跳转链接
     /**
      * labelStyle takes part in equality, so LabelStyle's own equals decides whether two labels
      * holding different style instances match.
      */
     var labelStyle : LabelStyle?=null
    private var adIds : List<String>?=null
    private lateinit var adLocationId : String
    private lateinit var floatingContent : String
    private lateinit var labelTypeName : String
    private lateinit var notes : String
    private lateinit var promotionSource : String



    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SortAdLabelBean) return false

        if (adIds != other.adIds) return false
        if (adLocationId != other.adLocationId) return false
        if (floatingContent != other.floatingContent) return false
        if (labelId != other.labelId) return false
        if (labelName != other.labelName) return false
        if (labelType != other.labelType) return false
        if (labelTypeName != other.labelTypeName) return false
        if (notes != other.notes) return false
        if (promotionSource != other.promotionSource) return false
        if (url != other.url) return false
        if (labelStyle != other.labelStyle) return false

        return true
    }

    override fun hashCode(): Int {
        // A null adIds starts the hash at 0. The next step is then 31 * 0 +
        // adLocationId.hashCode().
        var result = adIds?.hashCode() ?:0
        result = 31 * result + adLocationId.hashCode()
        result = 31 * result + floatingContent.hashCode()
        result = 31 * result + labelId.hashCode()
        result = 31 * result + (labelName?.hashCode() ?: 0)
        result = 31 * result + labelType.hashCode()
        result = 31 * result + labelTypeName.hashCode()
        result = 31 * result + notes.hashCode()
        result = 31 * result + promotionSource.hashCode()
        result = 31 * result + (url?.hashCode() ?: 0)
        result = 31 * result + (labelStyle?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CECSortAdLabelV3Bean(adIds=$adIds, adLocationId=$adLocationId, floatingContent=$floatingContent, labelId=$labelId, labelName=$labelName, labelType=$labelType, labelTypeName=$labelTypeName, notes=$notes, promotionSource=$promotionSource, url=$url, labelStyle=$labelStyle)"
    }

    /**
     * The companion is empty, but it lets callers declare extension functions on
     * SortAdLabelBean.Companion.
     */
    companion object
}
