package inquiry.tracking

import com.velrovex.base.util.StringUtils3
import com.velrovex.platform.bean.CECServiceLabel
import app.route.RouteNavigator
import json.JsonArray
import json.JsonElement
import json.RequestParams

/**
 * Serialises after-sale policy labels and opens the AfterSalePolicy RN route with them as a JSON
 * string.
 */
class AfterSaleTracker {
    companion object Reporter {
        fun reportAfterSalePolicy(list: List<CECServiceLabel>?, qualityChannel: String?, qualityChannelName: String?, labelAds: JsonElement?) {
            // A null or empty list opens nothing.
            if (StringUtils3.isEmpty(list)) {
                return
            }
            if (list != null) {
                val requestParams = RequestParams()
                val afterSalePolicies = JsonArray()
                list.forEach { label ->
                    val item = RequestParams()
                    item.putString("id", label.getId())
                    item.putString("key", label.getKey())
                    item.putString("url", label.getIconUri())
                    item.putString("value", label.getValue())
                    item.putString("content", label.getContent())
                    item.putBoolean("isShow", label.isShow())
                    item.putString("name", label.getName())
                    // childList is always written, as an empty array when the label has no
                    // children.
                    val afterSaleChild = JsonArray()
                    if (StringUtils3.isNotEmpty(label.getChildList())) {
                        if (label.getChildList() != null) {
                            // Only id, key and value are copied for children. Icon, content and
                            // visibility are kept for top-level labels only.
                            label.getChildList()!!.forEach { obj ->
                                val itemChild = RequestParams()
                                itemChild.putString("id", obj.getId())
                                itemChild.putString("key", obj.getKey())
                                itemChild.putString("value", obj.getValue())
                                afterSaleChild.add(itemChild)
                            }
                        }
                    }
                    item.putElement("childList", afterSaleChild)
                    afterSalePolicies.add(item)
                }
                requestParams.putElement("afterSalePolicies", afterSalePolicies)
                requestParams.putString("qualityChannel", qualityChannel)
                requestParams.putString("qualityChannelName", qualityChannelName)
                // labelAds is forwarded as given and may be null.
                requestParams.putElement("labelAds", labelAds)
                RouteNavigator.performRnRoute("AfterSalePolicy", requestParams.toString(), false)
            }
        }
    }
}
