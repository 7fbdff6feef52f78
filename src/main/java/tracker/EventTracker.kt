package tracker

import com.velrovex.base.util.AnalyticsUtils
import org.json.JSONObject

/**
 * Reports a user action to analytics: the event, its action and label.
 */
object EventTracker {

    @JvmStatic
    fun onEvent(eventId: String, action: String, label: String) {
        AnalyticsUtils.onJsonEvent(eventId, JSONObject().put("action", action).put("label", label))
    }
}
