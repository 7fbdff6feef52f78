/*
 * Mutable serializable remark text with a list of image strings.
 */
package app.inquiry.model

import java.io.Serializable

class RemarkedImages : Serializable {
    var remark: String? = null
    val imageList: ArrayList<String> = ArrayList()
}
