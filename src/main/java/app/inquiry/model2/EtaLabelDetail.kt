/*
 * Serializable value holding a logistics service type, an ETA display text and a private
 * distribution time. Equality, hash and text form all use these same three fields, so two
 * instances match only when all three are equal.
 */
package app.inquiry.model2

import java.io.Serializable

class EtaLabelDetail : Serializable {
    var logisticsServiceType: String? = null
        private set
    var etaShow: String? = null
        private set
    private var distributionTime: Int? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EtaLabelDetail) return false
        if (logisticsServiceType != other.logisticsServiceType) return false
        if (etaShow != other.etaShow) return false
        if (distributionTime != other.distributionTime) return false
        return true
    }

    override fun hashCode(): Int {
        // Calling hashCode on a null value in Kotlin yields 0, so null fields still hash. Each
        // later field is added after multiplying the running result by 31.
        var result = logisticsServiceType.hashCode()
        result = 31 * result + etaShow.hashCode()
        result = 31 * result + distributionTime.hashCode()
        return result
    }

    override fun toString(): String {
        return "EtaLabelDetailBean(logisticsServiceType=$logisticsServiceType, etaShow=$etaShow, distributionTime=$distributionTime)"
    }
}
