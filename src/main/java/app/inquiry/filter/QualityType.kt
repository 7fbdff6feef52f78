/*
 * Lists the qualityLayer groups; qualityCode ranks their keys 1 to 4 in declaration order and all
 * others 5.
 */
package app.inquiry.filter

/**
 * 报价 qualityLayer 分组。
 */
enum class QualityType(val key: String, private val value: String) {
    QUALITY_ORIGINAL("QUALITY_ORIGINAL", "原厂件"),
    QUALITY_ORIGINAL_OEM("QUALITY_ORIGINAL_OEM", "配套件"),
    QUALITY_BRAND("QUALITY_BRAND", "品牌件"),
    QUALITY_OTHER("QUALITY_OTHER", "其他品牌");
}
