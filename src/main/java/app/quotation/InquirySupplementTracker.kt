/*
 * Builds JSON argument strings and passes them to RouteNavigator to open screens. Two methods open
 * the InquirySupplementInfo route through performRnRoute with false as its last argument. The
 * other two open /inquiry/selectCarOwnerQuotes as a native route and differ only in the type
 * value, 4 or 5.
 */
package app.quotation

import app.route.RouteNavigator
import org.json.JSONObject

object InquirySupplementTracker {

    fun submitSupplementInfo(inquiryId: String, needId: String, isSimpleDemand: Boolean) {
        RouteNavigator.performRnRoute("InquirySupplementInfo", JSONObject().apply {
            put("inquiryId", inquiryId)
            put("needId", needId)
            put("isSimpleDemand", isSimpleDemand)
        }.toString(), false)
    }

    /**
     * Same route as submitSupplementInfo but with no needId, so the JSON carries only inquiryId
     * and isSimpleDemand.
     */
    fun submitSimpleDemand(inquiryId: String, isSimpleDemand: Boolean) {
        RouteNavigator.performRnRoute("InquirySupplementInfo", JSONObject().apply {
            put("inquiryId", inquiryId)
            put("isSimpleDemand", isSimpleDemand)
        }.toString(), false)
    }

    fun selectOwnerQuotesType4(inquiryId: String) {
        RouteNavigator.performNativeRoute("/inquiry/selectCarOwnerQuotes", JSONObject().apply {
            put("inquiryId", inquiryId)
            put("type", 4)
        }.toString())
    }

    fun selectOwnerQuotesType5(inquiryId: String) {
        RouteNavigator.performNativeRoute("/inquiry/selectCarOwnerQuotes", JSONObject().apply {
            put("inquiryId", inquiryId)
            put("type", 5)
        }.toString())
    }
}
