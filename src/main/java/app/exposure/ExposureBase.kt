/*
 * Serializable carrier of the page, control, event and ad identifiers for one exposure; the var
 * properties can change later, while the ad fields are fixed at construction.
 */
package app.exposure

import java.io.Serializable

open class ExposureBase(
    /**
     * 曝光页面名称
     */
    var pageName: String? = null,

    /**
     * 曝光控件ID
     */
    var exposureId: String? = null,

    /**
     * 当前控件是否允许曝光，默认为是
     */
    var isExposeAble: Boolean? = true,

    /**
     * 当前事件id
     */
    var eventId: String? = null,

    /**
     * 广告id
     */
    val adId: String? = null,

    /**
     * 广告位id
     */
    val adLocationId: String? = null,

    /**
     * 广告位在页面的位置
     */
    val adLocationPositionId: String? = null,

    /**
     * 其他扩展属性
     */
    val extraProperties: String? = null
) : Serializable {
    /**
     * Declared in the body, not the constructor, so it starts at 0 on every instance and has to be
     * set afterwards.
     */
    var exposureTopHigh = 0
}
