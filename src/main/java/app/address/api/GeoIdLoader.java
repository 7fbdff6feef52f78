/*
 * A callback-style contract that takes JSON request parameters and reports the geoId address
 * result through an HTTP observer.
 */
package app.address.api;

import com.velrovex.platform.address.model.CECGeoIdAddress;

import app.net.callback.BaseHttpObserver;

import com.google.gson.JsonObject;

public interface GeoIdLoader {
    void load(JsonObject requestParams, BaseHttpObserver<CECGeoIdAddress> baseHttpObserver);
}
