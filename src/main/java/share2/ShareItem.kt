/*
 * Describes one share entry whose nullable text fields default to empty strings.
 */
package share2

import java.io.Serializable

data class ShareItem(
    val id: String? = "",
    val type: String? = "",
    val share: Boolean = false,
    val shareTitle: String? = "",
    val shareDesc: String? = "",
    val shareImage: String? = ""
):Serializable{
    /**
     * Declared in the body, so equals, hashCode, copy and toString ignore it.
     */
    var isRequiring: Boolean = false
}
