/*
 * Serializable request of nullable fields, so a caller may leave any of them unset.
 */
package inquiry.request

import java.io.Serializable

data class EpcExplodeViewRequest(

    val vin: String?,
    val imageId: String?,
    val modelCatalogId: String?,

    val filter: Boolean?,

    val enable: Int?,

    val catalogTree: List<String>?,
    val modelId: String?,
    val mcid: String?

) : Serializable
