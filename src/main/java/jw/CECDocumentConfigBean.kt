/*
 * Serializable configuration record that holds text settings, feature flags, counts and a nested
 * batch-input settings object. The nested class is also Serializable, so the whole config can be
 * serialized as one object.
 */
package jw

import java.io.Serializable

/**
 * Unlike the other text fields, openNewAppHome defaults to YES and inquiryShowType is non-null.
 * The Int fields default to null, so an unset count stays distinct from zero.
 */
data class CECDocumentConfigBean(
                                        val salesName: String? = "",                //销售名称
                                        val marketingContent: String? = "",         //营销点
                                        val businessContent: String? = "",          //商家优惠
                                        val openNewAppHome: String? = "YES",         //商家首页配置
                                        val inquiryShowType: String = "",             //询价页展示形式
                                        val openVinOcr: Boolean = false,            //是否开启车辆VIN识别功能
                                        val isSpecialDay: Boolean = false,           //平台特殊日配置
                                        val storeSuppliers: List<Any>? = null,
                                        val customerManagerUrl: String? = "",       //客户经理图片
                                        val storeSkuFoldNum: Int? = null,           //店铺商品折叠数
                                        val batchInputConfig: BatchInputConfig? = null, //批量录入配置
                                        val centralizeTips: List<String>? = null    //合并发货提示
                                ): Serializable {
    /**
     * A plain nested class holds no reference to the outer config. Its counts default to null, not
     * zero.
     */
    data class BatchInputConfig(
                                        val separateCharacters: String? = "",       //分隔字符
                                        val batchInputPageAlertCount: Int? = null,  //批量录入页提示次数
                                        val addPartsPageBubbleCount: Int? = null,   //添加配件提示气泡次数
                                        val accidentAlertCount: Int? = null         //事故件提示次数
                                ): Serializable
}
