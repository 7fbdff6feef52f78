/*
 * Serializable value holding a needs name and two optional string lists.
 */
package app.inquiry9

import java.io.Serializable

data class CECUserNeeds(
    private var needsName: String, private var publishQualityList: List<String>?,
    private var qualityList: List<String>?
) : Serializable
