/*
 * Lighter serializable exposure record without the ad fields; its allow-exposure flag is private
 * and cannot be read outside this class.
 */
package app.exposure

import java.io.Serializable

open class ExposureLite(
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
    private var isExposeAble: Boolean? = true,

    /**
     * 当前事件id
     */
    var eventId: String? = null,

    /**
     * 其他扩展属性
     */
    var extraProperties: String? = null
) : Serializable {
    /**
     * Fixed at 0; unlike in ExposureBase, it cannot be reassigned.
     */
    val exposureTopHigh = 0
}
