/*
 * Describes a fold control in the quotation list. It reports how many elements show and how many
 * exist in total, and derives the folded count, e.g. total 10 and expand 3 gives 7. Its transient
 * links point back to the decoded result, sub-layer and layer.
 */
package com.velrovex.quotationV3.bean

/**
 * Only the three constructor values take part in generated equals, hashCode and copy, so the
 * mutable fields below never affect equality.
 */
data class CECFoldV3Bean(
    /**
     * 展示的元素数量
     */
    val expandQuantity: Int = 0,
    /**
     * 总元素数量
     */
    val totalQuantity: Int = 0,
    /**
     * 是否在第一大层级里面
     */
    val isInTopLayer: Boolean = false
) : CECBaseQuotationV3Bean() {

    /**
     * 保存最外层数据
     */
    @Transient
    var decodeResultItem: CECDecodeResultV3Bean? = null

    @Transient
    var subLayerItem: CECSubLayerV3Bean? = null

    @Transient
    var layerItem: CECLayerV3Bean? = null

    /**
     * 保存一个标记，是否是最外层的大按钮
     */
    @Transient
    var isCloseToTopLayerFold = false

    /**
     * 折叠的元素数量
     */
    val foldQuantity: Int
        get() = totalQuantity - expandQuantity

    /**
     * 二级折叠自身的折叠状态
     */
    var hasFolded: Boolean = true
}
