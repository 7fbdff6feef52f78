/*
 * A request that carries only an optional demand id, printed under a label that differs from the
 * class name.
 */
package app.feedback.model

import java.io.Serializable

data class CompleteRecommendationRequest(
    val demandId: String? = null
) : Serializable {
    override fun toString(): String =
        "CECCompleteRecommendationRequest(demandId=$demandId)"
}
