/*
 * Reports whether a feedback save succeeded; isSuccess may be true, false or null.
 */
package app.feedback.model

import java.io.Serializable

data class FeedbackSaveResult(
    val isSuccess: Boolean? = false,
) : Serializable {

    override fun toString(): String {
        return "CECFeedbackSaveResult(isSuccess=$isSuccess)"
    }
}
