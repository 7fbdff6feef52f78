/*
 * Serializable, all-nullable description of one tire size and its coded parts, used as an entry in
 * a request's originalItems.
 */
package app.inquiry.model

import java.io.Serializable

data class TireSpecification(
    val specification: String? = null,
    val size: String? = null,
    val meridian: String? = null,
    val treadWidth: String? = null,
    val ratio: String? = null,
    val treadWidthCode: String? = null,
    val ratioCode: String? = null,
    val sizeCode: String? = null,
    val tyreOrientation: String? = null
) : Serializable {

    /**
     * Lists all nine constructor properties, the same ones the data class compares in its
     * generated equals and hashCode.
     */
    override fun toString(): String {
        return "CECSpecificationBean(specification=$specification, size=$size, meridian=$meridian" +
            ", treadWidth=$treadWidth, ratio=$ratio, treadWidthCode=$treadWidthCode" +
            ", ratioCode=$ratioCode, sizeCode=$sizeCode, tyreOrientation=$tyreOrientation)"
    }
}
