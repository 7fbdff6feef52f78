/*
 * Wraps an untyped, nullable recommendation list; Java serialization fails if any element is not
 * Serializable.
 */
package app.feedback.model

import java.io.Serializable

data class CompleteRecommendation(
    val recommendations: List<Any>? = null
) : Serializable {
    override fun toString(): String =
        "CECCompleteRecommendationBean(recommendations=$recommendations)"
}
