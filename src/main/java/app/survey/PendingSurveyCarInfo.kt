/*
 * Holds a pending survey case's car, owner and location details as a serializable value, with
 * every field a nullable string except createdDate, a millisecond timestamp. Both elapsed-time
 * properties recompute from the system clock on each read, so successive reads can differ. index
 * is declared outside the constructor, so copy resets it to 0.
 */
package app.survey

import java.io.Serializable

data class PendingSurveyCarInfo(
    val caseId: String? = null,
    val caseListId: String? = null,
    val brandLogo: String? = null,
    val model: String? = null,
    val carModelName: String? = null,
    val carBrandName: String? = null,
    val carNumber: String? = null,
    val carOwnerName: String? = null,
    val carOwnerPhoneNo: String? = null,
    val provinceGeoName: String? = null,
    val cityGeoName: String? = null,
    val countyGeoName: String? = null,
    val villageGeoName: String? = null,
    val address: String? = null,
    val longitude: String? = null,
    val latitude: String? = null,
    val createdDate: Long = 0L,
    val distance: String? = null,
    val surveyorId: String? = null
) : Serializable {
    // 列表序号，不参与 equals/hashCode
    var index: Int = 0

    /**
     * 已用时：HH:mm:ss
     */
    val elapsedHms: String
        get() {
            // With the default createdDate of 0, the span is counted from the Unix epoch.
            val elapsedMs = System.currentTimeMillis() - createdDate
            val elapsedSec = elapsedMs / 1000
            val h = elapsedSec / 3600
            // Example: 3725 seconds gives h=1, m=125/60=2, s=5, printed "01:02:05"; hours never
            // wrap at 24.
            val m = (elapsedSec % 3600) / 60
            val s = elapsedSec % 60
            return String.format("%02d:%02d:%02d", h, m, s)
        }

    /**
     * 已用时的中文文案
     */
    val elapsedText: String
        get() {
            val elapsedMs = System.currentTimeMillis() - createdDate
            val elapsedSec = elapsedMs / 1000
            val hours = elapsedSec / 3600
            val minutes = (elapsedSec % 3600) / 60
            val seconds = elapsedSec % 60
            // Only the largest nonzero unit picks the format: 3725 s gives "1时02分", 125 s gives
            // "2分" with seconds dropped, and 45 s gives "45秒".
            return when {
                hours > 0 -> String.format("%d时%02d分", hours, minutes)
                minutes > 0 -> String.format("%d分", minutes)
                else -> "${seconds}秒"
            }
        }

    /**
     * Lists every constructor field but leaves out index.
     */
    override fun toString(): String =
        "CECPendingSurveyCarInfoBean(caseId=$caseId, caseListId=$caseListId, brandLogo=$brandLogo, " +
            "model=$model, carModelName=$carModelName, carBrandName=$carBrandName, carNumber=$carNumber, " +
            "carOwnerName=$carOwnerName, carOwnerPhoneNo=$carOwnerPhoneNo, provinceGeoName=$provinceGeoName, " +
            "cityGeoName=$cityGeoName, countyGeoName=$countyGeoName, villageGeoName=$villageGeoName, " +
            "address=$address, longitude=$longitude, latitude=$latitude, createdDate=$createdDate, " +
            "distance=$distance, surveyorId=$surveyorId)"
}
