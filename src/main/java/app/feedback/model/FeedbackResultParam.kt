/*
 * Bundles one feedback submission: the inquiry, the targets it covers, sort and layer settings,
 * the feedback type and condition, and a cause tree of CauseReasonItem values.
 */
package app.feedback.model

import java.io.Serializable

data class FeedbackResultParam(
    var inquiryId: String? = null,
    var feedbackTargetType: String? = null,
    var feedBackTargetIds: List<String>? = null,
    var quotationProductSortList: List<Any>? = null,
    var qualityLayer: String? = null,
    var brandLayer: String? = null,
    var brandSort: String? = null,
    var feedbackType: String? = null,
    var feedbackCondition: String? = null,
    var causeList: List<CauseReasonItem>? = null,
) : Serializable {

    override fun toString(): String {
        return "CECFeedbackResultParamBean(inquiryId=$inquiryId, feedbackTargetType=$feedbackTargetType" +
                ", feedBackTargetIds=$feedBackTargetIds, quotationProductSortList=$quotationProductSortList" +
                ", qualityLayer=$qualityLayer, brandLayer=$brandLayer, brandSort=$brandSort" +
                ", feedbackType=$feedbackType, feedbackCondition=$feedbackCondition, causeList=$causeList)"
    }
}
