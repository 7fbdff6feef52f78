/*
 * Turns a list of after-sale service labels into one payload and opens the "AfterSalePolicy" route
 * with it through RouteNavigator.performRnRoute. Each label becomes an object holding its own
 * fields and a nested childList array of its children. The label objects go under
 * "afterSalePolicies", next to the quality channel values and the label ads. Nothing is kept
 * between calls, so each call builds and sends a fresh payload.
 */
package inquiry.tracking

import com.velrovex.base.util.StringUtils3
import com.velrovex.platform.bean.CECServiceLabel
import app.route.RouteNavigator
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import json.RequestParams

class AfterSaleTracker {
    companion object Reporter {
        /**
         * Labels appear in the outgoing array in the same order as in list, and the false flag is
         * passed to performRnRoute unchanged.
         */
        fun reportAfterSalePolicy(list: List<CECServiceLabel>?, qualityChannel: String?, qualityChannelName: String?, labelAds: JsonElement?) {
            // When StringUtils3 reports the list as empty, no route is opened at all.
            if (StringUtils3.isEmpty(list)) {
                return
            }
            if (list != null) {
                val requestParams = RequestParams()
                val afterSalePolicies = JsonArray()
                list.forEach { label ->
                    val item = RequestParams()
                    item.putString("id", label.id)
                    item.putString("key", label.key)
                    item.putString("url", label.iconUri)
                    item.putString("value", label.value)
                    item.putString("content", label.content)
                    item.putBoolean("isShow", label.isShow)
                    item.putString("name", label.name)
                    // childList is written for every label, even as an empty array, so each label
                    // object has the same set of keys.
                    val afterSaleChild = JsonArray()
                    if (StringUtils3.isNotEmpty(label.childList)) {
                        if (label.childList != null) {
                            // Children carry only id, key and value; their other fields are not
                            // sent.
                            label.childList!!.forEach { obj ->
                                val itemChild = RequestParams()
                                itemChild.putString("id", obj.id)
                                itemChild.putString("key", obj.key)
                                itemChild.putString("value", obj.value)
                                afterSaleChild.add(itemChild.toJsonObject())
                            }
                        }
                    }
                    item.putElement("childList", afterSaleChild)
                    afterSalePolicies.add(item.toJsonObject())
                }
                requestParams.putElement("afterSalePolicies", afterSalePolicies)
                requestParams.putString("qualityChannel", qualityChannel)
                requestParams.putString("qualityChannelName", qualityChannelName)
                requestParams.putElement("labelAds", labelAds)
                // The route gets the string form of requestParams, not the object itself.
                RouteNavigator.performRnRoute("AfterSalePolicy", requestParams.toString(), false)
            }
        }
    }
}
