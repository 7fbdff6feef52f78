package exposurehandler

import android.view.View
import com.velrovex.base.util.AnalyticsUtils
import exposurecallback.IExposureCallback
import org.json.JSONObject

/**
 * Reports the exposures of one view to analytics. An exposure reported while the view is not
 * attached to a window is kept (when asked to cache) and reported once the view is attached.
 */
class ExposureHandler(private val view: View) {

    private var attached = false
    private var callback: IExposureCallback? = null
    private val pending = ArrayList<Map<String, Any?>>()

    fun onAttach() {
        attached = true
        val cached = ArrayList(pending)
        pending.clear()
        cached.forEach { report(it) }
    }

    fun onDetach() {
        attached = false
    }

    fun reportExposureMap(map: Map<String, Any?>, needCache: Boolean) {
        if (attached || view.isAttachedToWindow) {
            report(map)
        } else if (needCache) {
            pending.add(HashMap(map))
        }
    }

    fun reportPageExposure(page: String, exposureId: String) {
        report(mapOf("page" to page, "exposureId" to exposureId))
    }

    fun setExposureCallback(callback: IExposureCallback) {
        this.callback = callback
    }

    private fun report(params: Map<String, Any?>) {
        val json = JSONObject()
        params.forEach { (key, value) -> json.put(key, JSONObject.wrap(value)) }
        AnalyticsUtils.onJsonEvent("exposure", json)
        callback?.onExposure(params)
    }
}
