package app.inquiry11

import java.io.Serializable

/**
 * The qualities chosen for one need (by its index): the ones picked for publishing and the ones
 * selected by default.
 */
data class SingleQuality(
    val index: Int,
    val qualityType: String?,
    val publishQualityList: List<String>?,
    val qualityList: List<String>?
) : Serializable
