/*
 * Holds one sub-layer of a quotation: its brand, quality, ad and fold data from the constructor,
 * its child store layers, and mutable display state such as quote items, price range and line
 * limits. A parent link to the owning CECLayerV3Bean lets isInTopLayer ask that layer. The
 * hand-written equals, hashCode and toString cover only constructor properties, so body state
 * never affects equality.
 */
package com.velrovex.quotationV3.bean

import app.feedback.model.SortAdBean
import app.feedback.model.SortAdLabelBean

data class CECSubLayerV3Bean(
    val appFoldQuantity: Int = 0,
    val status4sValue: String,
    val isFastOeParts: Boolean,
    val isRare: Boolean,
    val subLayerSortIndex: Int,
    val subLayerId: String,
    val subLayerName: String,
    val brandCode: String,
    val brandName: String,
    val qualityCode: String,
    val qualityName: String,
    val showBrandName: String?,
    val showQualityName: String?,
    val showSubQualityName: String?,
    val sortAd: SortAdBean,
    val labelAds: List<SortAdLabelBean>?,
    val isShowAdvFlag: Boolean,

    val subLayerExpandNum: Double = 1.0,
    val subLayerPriceSortExpandNum: Double = 1.0,
    var storeLayers: MutableList<CECStoreLayerV3Bean>?
) : CECBaseQuotationV3Bean() {

    //扩展属性参数
    var quoteItems: MutableList<CECQuoteItemV3Bean> = mutableListOf()

    /**
     * Marked with the JVM transient modifier, as are maxLine, brandIndex and parent, so
     * serializers that honor that modifier skip this field.
     */
    @Transient
    var canShowQuoteCount: Int = 0
    var highestPrice: String? = null
    var lowestPrice: String? = null
    var lastQuoteExpandedState = false


    var realSubLayerExpandNum = Integer.MAX_VALUE
    @Transient
    var maxLine: Int = 3


    @Transient
    var brandIndex: Int = 0

    //价格显示类型
    var priceGravity: String = "INQUIRY_ORIGINAL_RIGHT"

    /**
     * A back-reference to the owning layer that equals, hashCode and toString all leave out.
     */
    @Transient
    var parent: CECLayerV3Bean? = null

    /**
     * Returns false when parent is null, since null == true is false; otherwise it uses the
     * parent's isTopLayer result.
     */
    fun isInTopLayer(): Boolean {
        return parent?.isTopLayer() == true
    }

    /**
     * Compares the twenty constructor properties in order and returns false at the first mismatch.
     * quoteItems, the prices, priceGravity and the other body fields are ignored, so two beans
     * that differ only in display state are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CECSubLayerV3Bean) return false

        if (appFoldQuantity != other.appFoldQuantity) return false
        if (status4sValue != other.status4sValue) return false
        if (isFastOeParts != other.isFastOeParts) return false
        if (isRare != other.isRare) return false
        if (subLayerSortIndex != other.subLayerSortIndex) return false
        if (subLayerId != other.subLayerId) return false
        if (subLayerName != other.subLayerName) return false
        if (brandCode != other.brandCode) return false
        if (brandName != other.brandName) return false
        if (qualityCode != other.qualityCode) return false
        if (qualityName != other.qualityName) return false
        if (showBrandName != other.showBrandName) return false
        if (showQualityName != other.showQualityName) return false
        if (showSubQualityName != other.showSubQualityName) return false
        if (sortAd != other.sortAd) return false
        if (labelAds != other.labelAds) return false
        if (isShowAdvFlag != other.isShowAdvFlag) return false
        // Using compareTo instead of != makes NaN equal NaN and makes 0.0 differ from -0.0, which
        // matches Double.hashCode so that equal beans hash alike.
        if (subLayerExpandNum.compareTo(other.subLayerExpandNum) != 0) return false
        if (subLayerPriceSortExpandNum.compareTo(other.subLayerPriceSortExpandNum) != 0) return false
        if (storeLayers != other.storeLayers) return false

        return true
    }

    /**
     * Folds each field into result with the 31 multiplier; booleans add 1 or 0, and null nullable
     * fields add 0. storeLayers is a var, so reassigning or mutating it while the bean sits in a
     * hashed set or map changes its hash.
     */
    override fun hashCode(): Int {
        var result = appFoldQuantity
        result = 31 * result + status4sValue.hashCode()
        result = 31 * result + (if (isFastOeParts) 1 else 0)
        result = 31 * result + (if (isRare) 1 else 0)
        result = 31 * result + subLayerSortIndex
        result = 31 * result + subLayerId.hashCode()
        result = 31 * result + subLayerName.hashCode()
        result = 31 * result + brandCode.hashCode()
        result = 31 * result + brandName.hashCode()
        result = 31 * result + qualityCode.hashCode()
        result = 31 * result + qualityName.hashCode()
        result = 31 * result + (showBrandName?.hashCode() ?: 0)
        result = 31 * result + (showQualityName?.hashCode() ?: 0)
        result = 31 * result + (showSubQualityName?.hashCode() ?: 0)
        result = 31 * result + sortAd.hashCode()
        result = 31 * result + (labelAds?.hashCode() ?: 0)
        result = 31 * result + (if (isShowAdvFlag) 1 else 0)
        result = 31 * result + subLayerExpandNum.hashCode()
        result = 31 * result + subLayerPriceSortExpandNum.hashCode()
        result = 31 * result + (storeLayers?.hashCode() ?: 0)
        return result
    }

    /**
     * Lists only constructor properties and leaves out body state.
     */
    override fun toString(): String {
        return "CECSubLayerV3Bean(appFoldQuantity=$appFoldQuantity, status4sValue=$status4sValue, isFastOeParts=$isFastOeParts, isRare=$isRare, subLayerSortIndex=$subLayerSortIndex, subLayerId=$subLayerId, subLayerName=$subLayerName, brandCode=$brandCode, brandName=$brandName, qualityCode=$qualityCode, qualityName=$qualityName, showBrandName=$showBrandName, showQualityName=$showQualityName, showSubQualityName=$showSubQualityName, sortAd=$sortAd, labelAds=$labelAds, isShowAdvFlag=$isShowAdvFlag, subLayerExpandNum=$subLayerExpandNum, subLayerPriceSortExpandNum=$subLayerPriceSortExpandNum, storeLayers=$storeLayers)"
    }
}
