package app.inquiry11

import java.io.Serializable

/**
 * The qualities chosen for one need of an inquiry (matched by index): the type, the qualities
 * published with the inquiry and the default ones.
 */
class SingleQuality(
    val index: Int,
    val qualityType: String?,
    val publishQualityList: List<String>?,
    val qualityList: List<String>?
) : Serializable
