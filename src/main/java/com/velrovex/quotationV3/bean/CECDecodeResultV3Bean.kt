package com.velrovex.quotationV3.bean

import com.velrovex.inquiry.quotation.bean.BombPicsBean
import app.feedback.model.QuotationNeeds

/**
 * As a data class, equals, hashCode and copy() use only the constructor properties. The body vars
 * below are ignored by equality and are not carried over by copy().
 */
data class CECDecodeResultV3Bean(

    // ==================== 核心标识字段 ====================

    /** 需求解码ID（主要ID） */
    val decodeResultId: String? = null,

    /** 备注 */
    var remark: String? = null,

    /** 状态值的说明 */
    var statusDesc: String? = null,

    /** 状态标识 */
    var statusId: String? = null,

    var remarkImgs : List<String>? = null,


    // ==================== 竞争力和价格相关 ====================

    /** 竞争性价格 */
    val competitivePrice: String? = null,

    /** 状态值(4S建议或正品或原厂或品牌件 ) */
    val status4sValue: String? = null,

    /** 状态键值(4S建议或正品或原厂或品牌件) */
    val status4sKey: String? = null,

    // ==================== 零件信息 ====================

    /** 4S零件编号 */
    val partsNum: String? = null,

    /** 零件名称 */
    var partsName: String? = null,

    /** 数量 */
    val quantity: Int = 0,

    /** 是安极速零件 */
    val isFastOeParts: Boolean = false,

    // ============================== 需求附加属性 ==============================
    /** 需求创建人 */
    val createdBy: String? = null,

    /** 商户超超出的营业时间描述 */
    val storeHolidayDesc: String? = null,

    /** 建议的OE报价件数量 */
    val recommendAmount: Int = 0,

    // ============================== 零件分类信息 ==============================
    /** 分类编码 */
    val categoryCode: String? = null,

    /** 零件信息编号 */
    val standardNameCode: String? = null,

    // ==================== 稀缺件相关 ====================

    /** 是否稀缺件 */
    val isRare: Boolean = false,

    /** 最高范围 */
    val maxRange: String? = null,

    /** 供应商总和 */
    val supplierSum: Int? = null,

    /** 稀缺件描述 */
    val rareDesc: String? = null,

    /** 质量类型 */
    val qualitiesType: List<String>? = null,



    /** 质量层展示折叠数量 */
    val qualityLayerFoldQuantity: List<Any>? = null,

    /** 质量层展示顺序 */
    val qualityLayerDisplaySequences: List<String>? = null,

    // ==================== 各层级报价商户信息 ====================

    /** 层级列表 */
    val layers: List<CECLayerV3Bean>? = null,

    /** 补充报价商户列表 */
    val supplementStoreIds: List<CECQuoteItemV3Bean>? = null,

    /** 主动断货的店铺列表 */
    val outOfStockStoreIds: List<CECQuoteItemV3Bean>? = null,

    /** 系统找件数量 */
    val systemFindGoodsStoreNum: Int = 0,

    // ==================== 特殊顶部报价信息 ====================

    /** 有特殊标识的顶部报价 */
    val specialTopItems: List<CECSpecialTopV3Bean>? = null

) : CECBaseQuotationV3Bean() {
    // UI状态相关字段
    var serial: Int = 0          // 需求在列表中的序号
    var start: Int = 0
    var end: Int = 0
    var isHasBomb = false
    /**
     * Transient keeps this back-reference out of the bean's serialized form.
     */
    @Transient var parent: CECNeedV3Bean? = null  // 非配件的父类对象引用

    /**
     * Starts true, so the layers show folded until the state is changed.
     */
    var hasFolded = true         // 层级折叠状态  qualityLayerFoldQuantity
    var lastMultiplexOeExpandedState = false // 记录上次复用旧件是否展开
    var lastOutOfExpandedState = false // 记录上次断货列表是否展开

    // 图纸相关
    @Transient var quotationResult: QuotationNeeds? = null
    @Transient var bombPicBean: BombPicsBean.BombPicBean? = null

    var changeNeedsName:String? =null

    /**
     * Transient, so it is never serialized and starts at 0 on each new instance.
     */
    @Transient var oeQuoteCount= 0

    /**
     * Has no backing field, so serializers skip it and a deserialized bean reads it too. The set is
     * built on each access from specialTopItems, collapsing duplicate ids, and is empty when
     * specialTopItems is null.
     */
    val superTopQuoteIds
        get() = specialTopItems?.map { it.quotationProductId }?.toSet() ?: emptySet()
}
