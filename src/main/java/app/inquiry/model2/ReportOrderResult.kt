/*
 * Serializable result that holds one private success flag and is compared and printed by that flag
 * alone.
 */
package app.inquiry.model2

import java.io.Serializable

class ReportOrderResult : Serializable {

    private var isSuccess: Boolean = false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ReportOrderResult) return false
        if (isSuccess != other.isSuccess) return false
        return true
    }

    override fun hashCode(): Int {
        // Maps the flag to 1 or 0, so results that are equal always share a hash.
        return if (isSuccess) 1 else 0
    }

    override fun toString(): String {
        return "CECReportOrderResultBean(isSuccess=$isSuccess)"
    }

}
