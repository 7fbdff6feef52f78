/*
 * Extends ExposureBase with a source string, and bases equality, hashing and the text form on
 * source alone, ignoring every inherited field.
 */
package app.exposure

class CustomerExposure(val source: String) : ExposureBase() {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is CustomerExposure) {
            return false
        }
        return source == other.source
    }

    override fun hashCode(): Int = source.hashCode()

    override fun toString(): String = "CustomerExposureVO(source=$source)"
}
