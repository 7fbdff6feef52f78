package epc

import app.route.RouteNavigator
import com.google.gson.JsonObject

/**
 * Opens the electronic parts catalogue of a car.
 */
object EpcNavigator {
    /**
     * [carBrand] (vin, brand, model of the selected car) travels as a string inside the route's
     * JSON, next to the VIN, the car's name and its catalogue model code.
     */
    fun open(vin: String?, name: String?, epcModelCode: String?, carBrand: JsonObject) {
        val data = JsonObject()
        data.addProperty("vinCode", vin)
        data.addProperty("name", name)
        data.addProperty("epcModeCode", epcModelCode)
        data.addProperty("carBrand", carBrand.toString())
        RouteNavigator.performNativeRoute("/inquiry/epc/index", data.toString())
    }
}
