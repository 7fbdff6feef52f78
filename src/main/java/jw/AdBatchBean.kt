/*
 * Serializable pairing of a position name with its AdBean list.
 */
package jw

import java.io.Serializable

data class AdBatchBean(val position: String? = "",                           // 广告位置名称
                       val list: List<AdBean>? = null                         // 广告列表
): Serializable
