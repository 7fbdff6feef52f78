/*
 * Bundles one OE part detail with its base pictures and part-name items; MatchStandardNameResponse
 * carries a list of these in fastOeData.
 */
package app.partsearch

import java.io.Serializable
import replacement.bean.BombPic
import replacement.bean.FastOeDetail

data class FastOeInfo(
    val fastOeDetail: FastOeDetail,//OE件详情
    val bombPics: List<BombPic>,// 基础图片信息
    val partNameInfos: List<PartItem>
): Serializable {
    override fun toString(): String =
        "CECFastOe(fastOeDetail=$fastOeDetail, bombPics=$bombPics, partNameInfos=$partNameInfos)"
}
