/*
 * Sends inquiry analytics events through AnalyticsTracker.trackIfSensors, always with the second
 * argument "Sensors" and a new ArrayMap of properties for each call. Six of the seven methods
 * combine the caller's keyword and word list with user fields read from UserSession at call time:
 * login id, garage company id, user name and the actual address from the loaded user info. Both
 * associate-selected methods report the same event name. The longer one adds list position, click
 * count and whether an association was picked. The accident duration event takes only the company
 * id from the session.
 */
package tracking

import app.analytics3.AnalyticsTracker
import app.apptype.UserSession
import androidx.collection.ArrayMap

object InquiryTracker {
    /**
     * A null keyword or list is still stored, as a null value under its key. The list object
     * itself goes into the map, not a copy made here.
     */
    fun trackKeywordSeparate(keyword: String?, separate: MutableList<String>?) {
        AnalyticsTracker.getInstance().trackIfSensors(
            "INQUIRY_KEYWORD_SEPARATE",
            "Sensors",
            ArrayMap<String, Any?>().apply {
                this["keyword"] = keyword
                this["separate"] = separate

                this["userId"] = UserSession.getUserLoginId()
                this["companyId"] = UserSession.getGarageCompanyId()
                this["userName"] = UserSession.getUserName()
                // If loadUserInfo() returns null, the safe call records null for userlocate rather
                // than throwing; the same holds in every method below.
                this["userlocate"] = UserSession.loadUserInfo()?.actualAddress
            }
        )
    }

    /**
     * Differs from trackNoMatch only in the event name; both put the list under the associate key.
     */
    fun trackNoParts(keyword: String?, associate: MutableList<String>?) {
        AnalyticsTracker.getInstance().trackIfSensors(
            "INQUIRY_RECOGNIZE_NO_PARTS",
            "Sensors",
            ArrayMap<String, Any?>().apply {
                this["keyword"] = keyword
                this["associate"] = associate

                this["userId"] = UserSession.getUserLoginId()
                this["companyId"] = UserSession.getGarageCompanyId()
                this["userName"] = UserSession.getUserName()
                this["userlocate"] = UserSession.loadUserInfo()?.actualAddress
            }
        )
    }

    fun trackNoMatch(keyword: String?, associate: MutableList<String>?) {
        AnalyticsTracker.getInstance().trackIfSensors(
            "INQUIRY_RECOGNIZE_NO_MATCH",
            "Sensors",
            ArrayMap<String, Any?>().apply {
                this["keyword"] = keyword
                this["associate"] = associate

                this["userId"] = UserSession.getUserLoginId()
                this["companyId"] = UserSession.getGarageCompanyId()
                this["userName"] = UserSession.getUserName()
                this["userlocate"] = UserSession.loadUserInfo()?.actualAddress
            }
        )
    }

    /**
     * Same layout as the other keyword events, with the list stored under the multiple key
     * instead.
     */
    fun trackMultipleParts(keyword: String?, multiple: MutableList<String>?) {
        AnalyticsTracker.getInstance().trackIfSensors(
            "INQUIRY_RECOGNIZE_MULTIPLE_PARTS",
            "Sensors",
            ArrayMap<String, Any?>().apply {
                this["keyword"] = keyword
                this["multiple"] = multiple

                this["userId"] = UserSession.getUserLoginId()
                this["companyId"] = UserSession.getGarageCompanyId()
                this["userName"] = UserSession.getUserName()
                this["userlocate"] = UserSession.loadUserInfo()?.actualAddress
            }
        )
    }

    /**
     * type and dataId are non-null parameters, so their properties always carry a value, unlike
     * the nullable text fields.
     */
    fun trackAssociateSelected(
        keyword: String?,
        associate: MutableList<String>?,
        selected: String?,
        vin: String?,
        carModel: String?,
        type: String,
        index: Int,
        isSelectAssociate: Boolean,
        clickCount: Int,
        dataId: String
    ) {
        AnalyticsTracker.getInstance().trackIfSensors(
            "INQUIRY_ASSOCIATE_SELECTED",
            "Sensors",
            ArrayMap<String, Any?>().apply {
                this["keyword"] = keyword
                this["associate"] = associate
                this["selected"] = selected
                this["vin"] = vin
                this["carModel"] = carModel
                this["type"] = type
                this["userId"] = UserSession.getUserLoginId()
                this["companyId"] = UserSession.getGarageCompanyId()
                this["userName"] = UserSession.getUserName()
                this["userlocate"] = UserSession.loadUserInfo()?.actualAddress
                // index, isSelectAssociate and clickCount are stored as given, with no range
                // checks.
                this["index"] = index
                this["isSelectAssociate"] = isSelectAssociate
                this["clickCount"] = clickCount
                this["dataId"] = dataId
            }
        )
    }

    /**
     * Reports the same INQUIRY_ASSOCIATE_SELECTED event without index, isSelectAssociate and
     * clickCount, so that event may arrive with or without those three properties.
     */
    fun trackAssociateSelectedBasic(
        keyword: String?,
        associate: MutableList<String>?,
        selected: String?,
        vin: String?,
        carModel: String?,
        type: String,
        dataId: String
    ) {
        AnalyticsTracker.getInstance().trackIfSensors(
            "INQUIRY_ASSOCIATE_SELECTED",
            "Sensors",
            ArrayMap<String, Any?>().apply {
                this["keyword"] = keyword
                this["associate"] = associate
                this["selected"] = selected
                this["vin"] = vin
                this["carModel"] = carModel
                this["type"] = type
                this["userId"] = UserSession.getUserLoginId()
                this["companyId"] = UserSession.getGarageCompanyId()
                this["userName"] = UserSession.getUserName()
                this["userlocate"] = UserSession.loadUserInfo()?.actualAddress
                this["dataId"] = dataId
            }
        )
    }

    /**
     * duration is recorded exactly as passed, with no conversion. Of the session fields, only
     * companyId is attached, and no user id, name or location.
     */
    fun trackAccidentDuration(duration: Long, inquiryId: String, brand: String, skuCount: Int) {
        AnalyticsTracker.getInstance().trackIfSensors(
            "INQUIRY_ACCIDENT_DURATION",
            "Sensors",
            ArrayMap<String, Any?>().apply {
                this["inquiryId"] = inquiryId
                this["duration"] = duration
                this["companyId"] = UserSession.getGarageCompanyId()
                this["brand"] = brand
                this["skuCount"] = skuCount
            }
        )
    }
}
