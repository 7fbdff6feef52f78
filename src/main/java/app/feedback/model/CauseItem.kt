/*
 * Models a feedback cause as a tree node whose causeList nests more CauseItem values; all fields
 * are optional.
 */
package app.feedback.model

import java.io.Serializable

data class CauseItem(
    val causeKey: String? = null,
    val causeName: String? = null,
    val causeType: String? = null,
    val title: String? = null,
    val canUserAddDesc: String? = null,
    val causeList: List<CauseItem>? = null,
) : Serializable {
    /**
     * Kept out of the constructor, so the data class equals, hashCode and copy ignore it.
     */
    var isSelected: Boolean = false
    private var itemType = 1

    override fun toString(): String {
        return "CauseItem(causeKey=$causeKey, causeName=$causeName, causeType=$causeType, title=$title" +
                ", canUserAddDesc=$canUserAddDesc, causeList=$causeList)"
    }
}
