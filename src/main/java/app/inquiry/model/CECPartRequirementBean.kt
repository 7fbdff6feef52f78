/*
 * One serializable part requirement row; all four strings default to null.
 */
package app.inquiry.model

import java.io.Serializable

data class CECPartRequirementBean(
    val seqNum: String? = null,
    val word: String? = null,
    val brandCode: String? = null,
    val areaCode: String? = null,
) : Serializable
