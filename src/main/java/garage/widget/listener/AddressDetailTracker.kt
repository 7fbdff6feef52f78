package garage.widget.listener

import android.view.View
import app.route.RouteNavigator

/**
 * Taps on the address line of the garage map screens: they open the address page, which answers
 * with an "updateAddressData" event that the address view receives.
 */
object AddressDetailTracker {

    @JvmStatic
    fun trackClick(view: View) {
        RouteNavigator.performRnRoute("LocateAndUpdateAddress", null, false)
    }
}
