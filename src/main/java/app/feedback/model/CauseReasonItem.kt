/*
 * Carries a chosen cause with any user-written description, nesting child reasons through
 * causeList; every property is mutable and nullable.
 */
package app.feedback.model

import java.io.Serializable

data class CauseReasonItem(
    var causeKey: String? = null,
    var causeType: String? = null,
    var title: String? = null,
    var userAddDesc: String? = null,
    var causeList: List<CauseReasonItem>? = null,
) : Serializable {

    override fun toString(): String {
        return "CauseReasonItem(causeKey=$causeKey, causeType=$causeType, title=$title" +
                ", userAddDesc=$userAddDesc, causeList=$causeList)"
    }
}
