/*
 * Ranks brand-quality codes from 1 for SECOND_HAND to 7 for OTHER_BRAND. brandQualityCodes returns
 * this same HashMap instance on every read.
 */
package app.compare2

/**
 * Description:品质：品牌的排序
 */
object BrandQualities {
    val brandQualityCodes: HashMap<String, Int>
        get() = BRAND_QUALITY_CODES
    private val BRAND_QUALITY_CODES: HashMap<String, Int> = hashMapOf(
            Pair("SECOND_HAND", 1),//二手
            Pair("EXTERNAL_BRAND", 2),//外部品牌
            Pair("INTERNAL_BRAND", 3),//内部品牌
            Pair("ORIGINAL_INLAND_4S", 4),
            Pair("ORIGINAL_CURRENCY", 5),
            Pair("ORIGINAL_OTHERS", 6),
            Pair("OTHER_BRAND", 7)//其它
    )
}
