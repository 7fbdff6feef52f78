/*
 * Supplies a custom AMap info window that shows a waybill's expected delivery time and the
 * driver's distance. Each request inflates a fresh view. The view is filled only when the marker's
 * attached object is a WaybillLocation, and both lines are built as HTML with the value in a
 * coloured font tag.
 */
package app.map

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.text.HtmlCompat
import app.analytics2.LayoutIds
import app.analytics2.ResourceIds
import app.order.event.WaybillLocation
import com.amap.api.maps.AMap
import com.amap.api.maps.model.Marker
import java.text.DecimalFormat

class MapInfoWindowAdapter(private var context: Context) : AMap.InfoWindowAdapter {
    override fun getInfoContents(marker: Marker?): View? {
        // Returning null here leaves getInfoWindow as the single source of the window view.
        return null
    }

    override fun getInfoWindow(marker: Marker?): View {
        val view: View = View.inflate(context, LayoutIds.infoWindow, null)
        val markerData = marker?.`object`
        markerData?.let {
            if (it is WaybillLocation) {
                fillInfoWindow(it, view)
            }
        }
        return view
    }

    fun fillInfoWindow(waybillLocation: WaybillLocation, view: View) {
        val deliveryEtaTime = view.findViewById<TextView>(ResourceIds.tvExpectedDelivery)
        deliveryEtaTime.text =
            toHtmlText("预计<font color='#f87d00'>${waybillLocation.expectedDeliveryTime}</font>送达")

        val driverDistance = view.findViewById<TextView>(ResourceIds.tvDriverDistance)
        // A missing location or distance falls back to 0f and is shown as "0.0m".
        driverDistance.text =
            toHtmlText("小狮送货中 距您 <font color='#f87d00'>${formatDistance(waybillLocation.currentLocation?.distance?.toFloat() ?:0f)}</font>")
    }

    /**
     * Below 1000 the raw float is shown, for example 850f gives "850.0m"; otherwise it is divided
     * by 1000 to one decimal place, so 1234f gives "1.2KM".
     */
    private fun formatDistance(distance: Float): String {
        if (distance < 1000) {
            return distance.toString() + "m"
        }
        return DecimalFormat("0.0").format((distance / 1000).toDouble()) + "KM"
    }


    private fun toHtmlText(html: String): CharSequence {
        return  HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)
    }
}
