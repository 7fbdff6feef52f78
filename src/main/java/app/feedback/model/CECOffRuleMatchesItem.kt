/*
 * Links an off rule id to a promotion code.
 */
package app.feedback.model

import java.io.Serializable

/**
 * Both fields are nullable and default to null.
 */
data class CECOffRuleMatchesItem(
    val offRuleId: String? = null,
    val promotionCode: String? = null
) : Serializable
