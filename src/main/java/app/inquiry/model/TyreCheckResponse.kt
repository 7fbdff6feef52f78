/*
 * Serializable tyre check result with its specification list.
 */
package app.inquiry.model

import java.io.Serializable

data class TyreCheckResponse(
    val type: String? = null,
    val demandId: String? = null,
    val specification: List<TireSpecification>? = null,
) : Serializable {
    /**
     * The empty companion allows companion extension functions.
     */
    companion object
}
