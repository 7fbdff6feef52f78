/*
 * Carries a brand's code, name, logo and new-brand flag; every property has a default, so it can
 * be built with no arguments.
 */
package app.survey

import java.io.Serializable

data class BrandItem(
    val brandCode: String? = null,
    val brandName: String? = null,
    var brandLogo: String? = null,
    var isNewBrand: Boolean? = false
) : Serializable {
    override fun toString(): String =
        "CECBrandItem(brandCode=$brandCode, brandName=$brandName, brandLogo=$brandLogo, isNewBrand=$isNewBrand)"
}
