/*
 * Wraps an optional list of share items, which defaults to null when not given.
 */
package share2

import java.io.Serializable

data class ShareConfig(
    val shareInfoList: List<ShareItem>? = null,
):Serializable {
    override fun toString(): String = "ShareConfigBean(shareInfoList=$shareInfoList)"
}
