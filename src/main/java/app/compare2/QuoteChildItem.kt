/*
 * Wraps one store's StoreQuoteResult as a row in the price comparison and works out its display
 * height, which QualityGroupItem sums into group totals. The height comes from three facts read
 * from originData: the number of shown after-sale policies, whether its brand-quality id is in a
 * fixed set, and whether it is ordered or has a remark. Portrait and landscape use different
 * policy thresholds, brand sets and height tables. Setting isSelected also writes through to
 * originData.
 */
package app.compare2

import com.velrovex.base.util.StringUtils3
import com.velrovex.inquiry.tabs.fragment.bean.CECSupplierQuotationBean.StoreQuoteResult

class QuoteChildItem : CompareItem() {
    override fun getItemType(): Int {
        return 3
    }

    /**
     * Every height rule reads this. When it is null, all flags come out false and the after-sale
     * level is 0, so both orientations give 28.
     */
    var originData: StoreQuoteResult? = null


    /**
     * 是否无货
     */
    var isOutOfStock = false


    /**
     * 数据是否展示出来
     */
    var dataVisible = true


    var qualityId: String? = null

    /**
     * 是否选中，同时更新originData的选中状态
     */
    var isSelected = false
        set(selected) {
            // With no originData, only the local field changes.
            originData?.let {
                it.isSelected = selected
            }
            field = selected

        }

    /**
     * Scores after-sale support as 0, 1 or 2 for portrait rows. It counts only policies whose
     * isShow is true, splitting LongAssurePolicy keys from all other keys.
     */
    fun getAfterSaleLevel(result: StoreQuoteResult?): Int {
        var level = 0
        if (StringUtils3.isNotEmpty(result?.afterSalePolicys)) {
            val size = result?.afterSalePolicys?.size ?: 0
            var longAssureSize = 0
            var normalAssureSize = 0
            if (result != null) {
                for (j in 0 until size) {
                    val serviceLabel = result.afterSalePolicys?.get(j)
                    if (serviceLabel?.isShow == true) {
                        if ("LongAssurePolicy" == serviceLabel.key) {
                            longAssureSize++
                        } else {
                            normalAssureSize++
                        }
                    }
                }
            }

            // && binds before ||. Level 2 needs more than 10 normal policies, or more than 6 with
            // at least one long-assure policy. For example, 7 normal plus 1 long gives 2, while 7
            // normal alone gives 1.
            if (normalAssureSize > 10 || normalAssureSize > 6 && longAssureSize > 0) {
                level = 2
            } else if (normalAssureSize > 0 || longAssureSize > 0) {
                level = 1
            }
        }

        return level
    }

    /**
     * Counts policies the same way as getAfterSaleLevel but with lower thresholds, and feeds
     * landscape rows.
     */
    fun getAfterSaleLevelSmall(result: StoreQuoteResult?): Int {
        var level = 0
        if (StringUtils3.isNotEmpty(result?.afterSalePolicys)) {
            val size = result?.afterSalePolicys?.size ?: 0
            var longAssureSize = 0
            var normalAssureSize = 0

            if (result != null) {
                for (j in 0 until size) {
                    val serviceLabel = result.afterSalePolicys?.get(j)
                    if (serviceLabel?.isShow == true) {
                        if ("LongAssurePolicy" == serviceLabel.key) {
                            longAssureSize++
                        } else {
                            normalAssureSize++
                        }
                    }
                }
            }
            // Level 2 needs more than 6 normal policies, or more than 3 with any long-assure one.
            // For example, 4 normal plus 1 long gives 2 here but 1 in getAfterSaleLevel.
            if (normalAssureSize > 6 || normalAssureSize > 3 && longAssureSize > 0) {
                level = 2
            } else if (normalAssureSize > 0 || longAssureSize > 0) {
                level = 1
            }
        }

        return level
    }

    /**
     * 按方向获取height，0为竖屏行高，其它为横屏行高
     */
    fun getHeight(orientation: Int): Int {
        // Height is recomputed from originData on every call, and nothing is cached.
        return if (orientation == 0) {
            getPortraitHeight()
        } else {
            getLandscapeHeight()
        }
    }


    /**
     * 获取行高
     */
    fun getPortraitHeight(): Int {
        var height: Int
        // Only these four ids count as a brand quality in portrait; EQUIVALENT_BRAND counts only
        // in landscape.
        val isBrandQuality: Boolean =
                when (originData?.partsBrandQualityId) {
                    "EXTERNAL_BRAND",
                            "ORIGINAL_INLAND_4S",
                            "INTERNAL_BRAND",
                            "ORIGINAL_CURRENCY" -> true
                    else -> false
                }
        val isOrdered = originData?.isOrdered == true
        // Any non-empty remark counts, whatever its length.
        val isRemark = originData?.remark?.isNotEmpty() == true
        val afterSaleLevel: Int = getAfterSaleLevel(originData)
        // Branches are tried in order and the first match wins. The after-sale level sets the base
        // of 62, 44 or 28, and a remark plus brand-or-ordered raises it. For example, level 1 with
        // a remark but neither brand nor ordered gives 60.
        height = when {
            afterSaleLevel == 2 && isRemark && (isBrandQuality || isOrdered) -> 90
            afterSaleLevel == 2 && (isRemark || isBrandQuality || isOrdered) -> 78
            afterSaleLevel == 2 -> 62
            afterSaleLevel == 1 && isRemark && (isBrandQuality || isOrdered) -> 72
            afterSaleLevel == 1 && (isRemark || isBrandQuality || isOrdered) -> 60
            afterSaleLevel == 1 -> 44

            (isOrdered || isBrandQuality) && isRemark -> 58
            // Level 0 with none of the three flags gives 28. A lone remark, or brand/ordered
            // without a remark, falls through to 40.
            !isOrdered && !isBrandQuality && !isRemark -> 28
            else -> 40
        }

        return height
    }


    /**
     * 获取行高
     */
    fun getLandscapeHeight(): Int {
        var height: Int
        // Landscape adds EQUIVALENT_BRAND to the brand set.
        val isBrandQuality: Boolean =
                when (originData?.partsBrandQualityId) {
                    "EXTERNAL_BRAND",
                            "ORIGINAL_INLAND_4S",
                            "INTERNAL_BRAND",
                            "ORIGINAL_CURRENCY",
                            "EQUIVALENT_BRAND" -> true
                    else -> false
                }

        // This is true for any non-empty remark.
        val isRemarkLong = originData?.remark?.isNotEmpty() == true
        val isOrdered = originData?.isOrdered == true
        val afterSaleLevel: Int = getAfterSaleLevelSmall(originData)
        // Unlike portrait, level 1 with only a remark or only brand/ordered gives 58 rather than
        // 60, and level 0 with one of them gives 44 rather than 40. For example, level 2, ordered
        // and no remark gives 78.
        height = when {
            (isOrdered || isBrandQuality) && isRemarkLong && afterSaleLevel == 2 -> 90
            (isOrdered || isBrandQuality) && afterSaleLevel == 2 -> 78
            isRemarkLong && afterSaleLevel == 2 -> 78
            afterSaleLevel == 2 -> 62
            (isOrdered || isBrandQuality) && isRemarkLong && afterSaleLevel == 1 -> 72
            (isOrdered || isBrandQuality) && afterSaleLevel == 1 -> 58
            isRemarkLong && afterSaleLevel == 1 -> 58
            afterSaleLevel == 1 -> 44
            (isOrdered || isBrandQuality) && isRemarkLong -> 58
            !isOrdered && !isBrandQuality && !isRemarkLong -> 28
            else -> 44
        }

        return height
    }

    /**
     * 是否是整单报价
     */
    var isWholeOrderQuote = false

    /**
     * 是否是有货
     */
    var isOrdered = false

    var isOeOrdered = false

    var isOpenInvoice = true
    var id: String? = null

    /**
     * 店铺ID
     */
    var storeId: String? = null

    var oeId: String? = null

    /**
     * The isOrdered printed here is this item's own field, not originData.isOrdered, which drives
     * the heights.
     */
    override fun toString(): String {
        originData?.id
        return "CECComparePriceQuoteChildItem(origin ${originData?.partsBrandQualityAndBrandName}," +
                "price = ${originData?.price}," +
                "btPrice = ${originData?.btPrice}," +
                "id=$id," +
                "show:$didCellShow " +
                "dataVisible=$dataVisible " +
                "isOutOfStock=${isOutOfStock}, " +
                "qualityId=$qualityId, " +
                "isSelected=$isSelected, " +
                "isOrdered=$isOrdered)"

    }
}
