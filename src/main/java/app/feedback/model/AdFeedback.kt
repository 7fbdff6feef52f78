/*
 * Holds an ad feedback entry: a scenario key, a feedback type and cause items, all nullable and
 * mutable.
 */
package app.feedback.model

import java.io.Serializable

// 定义一个数据类用于表示广告反馈信息。
data class AdFeedback(
    var scenarioKey: String? = null, // 场景键名，用于标识广告反馈的场景。
    var feedbackType: String? = null, // 反馈类型，用于标识反馈的具体类型。
    var causeList: List<CauseItem>? = null // 原因列表，包含反馈的原因项。
) : Serializable {
    /**
     * The printed label differs from the class name.
     */
    override fun toString(): String =
        "CECAdFeedbackBean(scenarioKey=$scenarioKey, feedbackType=$feedbackType, causeList=$causeList)"
}
