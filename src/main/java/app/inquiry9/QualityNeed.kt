/*
 * Plain Serializable record of a need's id, name and quality list, all nullable and exposed only
 * through getters.
 */
package app.inquiry9

import java.io.Serializable

class QualityNeed : Serializable {
    private var needId: String? = null
    private var needsName: String? = null
    private var qualities: List<Quality>? = null

    fun getNeedId(): String? {
        return needId
    }

    fun getNeedsName(): String? {
        return needsName
    }

    fun getQualities(): List<Quality>? {
        return qualities
    }
}
