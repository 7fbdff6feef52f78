/*
 * Represents one service order in a list that is diffed through DiffItem: bill type, service
 * status, projects, total amount and start time. Equality and hashing cover those fields but not
 * the cached displayTime. getDisplayTime turns the start time into display text once and reuses it
 * on later calls.
 */
package inquiry.bean

import android.os.Bundle
import android.text.TextUtils
import com.velrovex.base.util.TimeUtils
import com.velrovex.inquiry.share.bean.Project
import diff.DiffItem

class OrderInfo : DiffItem {

    lateinit var billTypeName: String
        private set
    var projects: List<Project>? = null
        private set
    lateinit var serviceRecordId: String
        private set
    /**
     * Cache filled by the first getDisplayTime call. It stays null until then and is not part of
     * equality.
     */
    private var displayTime: String? = null
    private var billTypeId: Int = 0
    private var serviceStatusId: Int = 0
    private lateinit var serviceStatusName: String
    var total: Double = 0.0
        private set
    private lateinit var startTime: String


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OrderInfo) return false

        if (billTypeId != other.billTypeId) return false
        if (billTypeName != other.billTypeName) return false
        if (projects != other.projects) return false
        if (serviceRecordId != other.serviceRecordId) return false
        if (serviceStatusId != other.serviceStatusId) return false
        if (serviceStatusName != other.serviceStatusName) return false
        if (startTime != other.startTime) return false
        if (total != other.total) return false

        return true
    }

    override fun hashCode(): Int {
        var result = billTypeId
        result = 31 * result + billTypeName.hashCode()
        result = 31 * result + (projects?.hashCode() ?: 0)
        result = 31 * result + serviceRecordId.hashCode()
        result = 31 * result + serviceStatusId
        result = 31 * result + serviceStatusName.hashCode()
        result = 31 * result + startTime.hashCode()
        result = 31 * result + total.hashCode()
        return result
    }

    override fun toString(): String {
        return "OrderInfo(billTypeId=$billTypeId, billTypeName=$billTypeName, projects=$projects, serviceRecordId=$serviceRecordId, serviceStatusId=$serviceStatusId, serviceStatusName=$serviceStatusName, startTime=$startTime, total=$total)"
    }

    override fun getChangePayload(other: DiffItem): Bundle? {
        return null
    }

    override fun getItemSameId(): String {
        return ""
    }
    /**
     * Returns the cached text when it is neither null nor empty. Otherwise it parses startTime as
     * a Long in the same unit as System.currentTimeMillis, formats it with TimeUtils, stores the
     * result and returns it.
     */
    fun getDisplayTime(): String {
        if (!TextUtils.isEmpty(this.displayTime))
            return this.displayTime!!
        var parseLong: Long = 0
        try {
            parseLong = startTime.toLong()
        } catch (e: Exception) {
            parseLong = System.currentTimeMillis()
        }

        this.displayTime = TimeUtils.timeLong2DataTimeNoYear(parseLong)
        return this.displayTime!!
    }
}
