/*
 * Holds one decoded quotation layer and its sub-layers, plus runtime-only state: a parent link, an
 * index, the last expand state and an expand count. Top-layer status comes from layerCode.
 */
package com.velrovex.quotationV3.bean

data class CECLayerV3Bean(
    val layerExpandNum: Int = Int.MAX_VALUE,
    val labelAds: List<String>,
    val layerDescription: String,
    val layerDescriptionHref: String,
    val layerId: String,
    val layerName: String,
    val layerCode: String,
    val layerNameUrl: String,
    val subLayersNew: List<CECSubLayerV3Bean>?
) : CECBaseQuotationV3Bean() {
    /**
     * Stays null until isTopLayer first runs. After that it holds that first answer, which stays
     * correct because layerCode is a val.
     */
    @Transient
    private var mIsTopLayer: Boolean? = null

    @Transient
    var qualityIndex: Int = 0

    /**
     * 上次二级子集展开的状态
     */
    var lastSubLayerExpandedState: Boolean = false

    var realLayerExpandNum: Int = Int.MAX_VALUE

    @Transient
    var parent: CECDecodeResultV3Bean? = null

    fun isTopLayer(): Boolean {
        if (mIsTopLayer == null) {
            mIsTopLayer = layerCode == "TOP_LAYER"
        }
        return mIsTopLayer as Boolean
    }
}
