/*
 * Carries one standard-name match result: a type string, matched standard and alias pairs,
 * per-word request matches and fast OE entries, all serializable.
 */
package app.partsearch

import java.io.Serializable

data class MatchStandardNameResponse(
    val type: String,
    val standardData: List<StandardAlias>,
    val reqMatch: List<ReqMatch>,
    val fastOeData: List<FastOeInfo>,
):Serializable {

    override fun toString(): String =
        "CECMatchStandardNameV2ResponseBean(type=$type, standardData=$standardData, reqMatch=$reqMatch, fastOeData=$fastOeData)"

    /**
     * Each getter returns the same string as its constant, so callers can use either form when
     * comparing with type.
     */
    companion object{
        const val SINGLE_VALID = "single_valid"//单次：实输即标准名
        const val SINGLE_INVALID = "single_invalid"//单次：无法命中标准名称
        const val SINGLE_INVALID_NON_ACCESSORY = "single_invalid_non_accessory"//单次：非汽配件
        const val SINGLE_INVALID_MISFIT = "single_invalid_misfit"//单次：驴唇不对马嘴
        const val FAST_OE = "fast_oe"//单次：快速OE查询
        const val BATCH = "batch"//批量
        fun getSingleValid() = SINGLE_VALID
        fun getSingleInvalid() = SINGLE_INVALID
        fun getSingleInvalidNonAccessory() = SINGLE_INVALID_NON_ACCESSORY
        fun getSingleInvalidMisfit() = SINGLE_INVALID_MISFIT
        fun getFastOe() = FAST_OE
        fun getBatch() = BATCH
    }
}
