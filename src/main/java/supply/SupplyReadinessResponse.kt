/*
 * Wraps the brand items of a supply readiness reply; brands defaults to null.
 */
package supply

import java.io.Serializable

data class SupplyReadinessResponse(
    val brands: ArrayList<SupplyReadinessItem>? = null
):Serializable {
    override fun toString(): String = "CECSupplyReadinessResponseV3Bean(brands=$brands)"
}
