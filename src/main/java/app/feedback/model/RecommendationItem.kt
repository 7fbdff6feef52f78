/*
 * A recommendation entry keyed by yunFacilityId.
 */
package app.feedback.model

import java.io.Serializable

/**
 * stores and schemeList are untyped lists. isNew is a nullable Boolean that defaults to false.
 */
data class RecommendationItem(
    var yunFacilityId: String? = null,
    val stores: List<Any>? = null,
    var isNew: Boolean? = false,
    var index: Int = 0,
    var schemeList: List<Any>? = null
) : Serializable
