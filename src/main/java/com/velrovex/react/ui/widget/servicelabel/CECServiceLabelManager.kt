/*
 * Bridges the native service-label view into React Native as the component ECServiceLabelView. The
 * serviceLabelData prop is unpacked from a ReadableMap into a status string, a free-post flag and
 * text, a ServiceExtraBean and a typed label list, all handed to the view. A posted task then
 * measures the view and sends its height in dp to JS as onViewHeightChange. That event goes out
 * only after createViewInstance has stored the emitter, which all views of this manager then
 * share.
 */
package com.velrovex.react.ui.widget.servicelabel

import android.view.View
import app.activity.ActivityStack
import app.servicebean.ServiceExtraBean
import com.velrovex.base.util.DensityUtil
import com.velrovex.platform.bean.CECServiceLabel
import com.velrovex.platform.uikit.serviceLabel.CECServiceLabelView
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class CECServiceLabelManager : SimpleViewManager<CECServiceLabelView>() {

    /**
     * Set in createViewInstance; while null, the height report is skipped by the safe call.
     */
    private var eventEmitter: RCTEventEmitter? = null

    companion object {
        const val RN_PAGE = "rnPage"

        private const val EVENT_NAME_CHANGE_HEIGHT = "onViewHeightChange"
    }

    /**
     * Subclassing TypeToken keeps the generic list type at runtime, so Gson builds CECServiceLabel
     * elements instead of plain maps.
     */
    class ServiceLabelListType : TypeToken<ArrayList<CECServiceLabel>>()

    override fun getName(): String {
        return "ECServiceLabelView"
    }

    /**
     * Maps the native event name to the JS prop of the same name, so a component receives heights
     * through its onViewHeightChange prop.
     */
    override fun getExportedCustomDirectEventTypeConstants(): MutableMap<String, Any> {
        return MapBuilder.builder<String, Any>()
            .put(EVENT_NAME_CHANGE_HEIGHT, MapBuilder.of("registrationName", EVENT_NAME_CHANGE_HEIGHT))
            .build()
    }

    @ReactProp(name = "serviceLabelData")
    fun setData(view: CECServiceLabelView, data: ReadableMap?) {
        // A null prop changes nothing and leaves the view showing its previous data.
        data ?: return
        try {
            val label: MutableMap<String, Any?> = data.toHashMap()
            val status = (label["status"] as? String) ?: ""
            val freePostMap = label["freePost"] as? HashMap<*, *>
            val isFreePost = freePostMap?.get("isFreePost")
            // Anything but a real Boolean, including a missing freePost map, counts as not
            // free-post.
            val isBoolean = if (isFreePost is Boolean) isFreePost else false
            val freePostText = freePostMap?.get("freePostText")
            val freePostString = if (freePostText is String) freePostText else ""
            val extraData = label["extra"] as? HashMap<*, *>
            // A non-string value under any of these keys throws ClassCastException, which the
            // catch below absorbs before anything is bound.
            val extra = ServiceExtraBean(
                extraData?.get("businessGroup") as String?,
                extraData?.get("productId") as String?,
                extraData?.get("orderId") as String?,
                extraData?.get("orderItemSeqId") as String?
            )

            // toHashMap yields untyped maps and lists; writing them to JSON and parsing back with
            // the TypeToken turns them into CECServiceLabel objects.
            val jsonString: String = Gson().toJson(label["serviceLabel"])
            val serviceLabelList: ArrayList<CECServiceLabel> = Gson().fromJson(jsonString, ServiceLabelListType().type)
            view.setStatus(status)
            view.setFromType(RN_PAGE)
            view.bindLabelsWithHint(serviceLabelList, extra, false, null, isBoolean, freePostString)

            // report the measured height (in dp) to JS once the view has been laid out
            view.post {
                // The width is fixed to the current width so the text wraps as it is shown, and
                // the height may grow up to 1920 px.
                view.measure(
                    View.MeasureSpec.makeMeasureSpec(
                        view.width, View.MeasureSpec.EXACTLY
                    ), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST)
                )

                val map: WritableMap = Arguments.createMap()
                val height = view.measuredHeight
                map.putInt("height", DensityUtil.pxToDp(view.context, height))
                // A React view's id is its React tag, so the event reaches the matching JS
                // component.
                eventEmitter?.receiveEvent(view.id, EVENT_NAME_CHANGE_HEIGHT, map)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    override fun createViewInstance(themedReactContext: ThemedReactContext): CECServiceLabelView {
        // Falls back to the top of ActivityStack when the React context has no current activity.
        val activity = themedReactContext.currentActivity ?: ActivityStack.getTopActivity()
        val view = CECServiceLabelView(activity)
        // Replaced on every new view instance; all views of this manager share the latest emitter.
        eventEmitter = themedReactContext.getJSModule(RCTEventEmitter::class.java)
        return view
    }
}
