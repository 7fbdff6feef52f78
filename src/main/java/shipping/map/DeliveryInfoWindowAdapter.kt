/*
 * Supplies the custom info window for map markers whose attached object is a delivery record. It
 * fills two lines of styled text, one from the delivery time and one from the current distance.
 * getInfoContents returns null, which leaves the whole window to getInfoWindow.
 */
package shipping.map

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.model.Marker
import com.velrovex.order.logistics.bean.ShipGroupDelivery
import java.text.DecimalFormat
import logistics.R

class DeliveryInfoWindowAdapter(private val context: Context) : AMap.InfoWindowAdapter {

    override fun getInfoWindow(marker: Marker?): View {
        val view = View.inflate(context, R.layout.info_window, null)
        val delivery = marker?.getObject()
        // Markers without a delivery object still get the inflated layout, only with its default
        // text.
        if (delivery is ShipGroupDelivery) {
            bindDeliveryView(delivery, view)
        }
        return view
    }


    override fun getInfoContents(marker: Marker?): View? {
        return null
    }


    private fun bindDeliveryView(delivery: ShipGroupDelivery, view: View) {
        view.findViewById<TextView>(R.id.tv_info).apply {
            val text = fromHtml("\u9884\u8ba1<font color='#f87d00'>${delivery.deliveryTime}</font>\u9001\u8fbe")
            setText(text)
        }
        view.findViewById<TextView>(R.id.tv_desc).apply {
            // A missing location counts as zero meters. The distance string must parse as a float.
            val distance = delivery.nowLocation?.distance ?: "0"
            val text = fromHtml("\u5c0f\u72ee\u9001\u8d27\u4e2d \u8ddd\u60a8 <font color='#f87d00'>${formatDistance(distance.toFloat())}</font>")
            setText(text)
        }

    }

    private fun formatDistance(distance: Float): String {
        // Below 1000 the raw float is shown, so 850 gives "850.0m". At 1000 or more, meters become
        // kilometers with one decimal, so 2345 gives "2.3KM".
        if (distance < 1000) {
            return "${distance}m"
        } else {
            return DecimalFormat("0.0").format(distance / 1000) + "KM"
        }
    }


    /**
     * Legacy mode turns the font color tags into styled spans.
     */
    private fun fromHtml(content: String): CharSequence = HtmlCompat.fromHtml(content, HtmlCompat.FROM_HTML_MODE_LEGACY)

}
