/*
 * Gets the device location for JavaScript as ECLocation and resolves it with region names and ids.
 * requestMapLocation starts a chain: PermissionUtils asks for permission through
 * PermissionRequestCallback, which on grant requests a fix with LocationResultCallback, which on
 * success calls loadGeoId. loadGeoId posts the region names to GeoIdLoader and resolves the
 * promise with the map from getLocationData. Each failure along the way rejects that same promise
 * with an empty code and a message.
 */
package com.velrovex.react.module.location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velrovex.platform.address.model.CECGeoIdAddress;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

import app.address.api.GeoIdLoader;
import repository.GeoIdLoaderImpl;
import app.location.LocationResult;
import app.net.callback.BaseHttpObserver;
import app.network.response.BaseResponse;
import app.permission.PermissionUtils;

import json.RequestParams;

public class CECLocationModule extends ReactContextBaseJavaModule {
    private static final String MODULE_NAME = "ECLocation";

    /**
     * Keys of the map sent back to JavaScript; the province, city, county and village pairs mirror
     * the getters of CECGeoIdAddress.
     */
    private static final String DATA_PROVINCE = "provinceGeoName";
    private static final String DATA_PROVINCE_ID = "provinceGeoId";
    private static final String DATA_CITY = "cityGeoName";
    private static final String DATA_CITY_ID = "cityGeoId";
    private static final String DATA_AREA = "countyGeoName";
    private static final String DATA_AREA_ID = "countyGeoId";
    private static final String DATA_STREET = "villageGeoName";
    private static final String DATA_STREET_ID = "villageGeoId";
    private static final String DATA_LATITUDE = "latitude";
    private static final String DATA_LONGITUDE = "longitude";



    private GeoIdLoader addressRepository = new GeoIdLoaderImpl();

    public CECLocationModule(@Nullable ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * A null address yields an empty map, which drops latitude and longitude too even though
     * result has them; otherwise all ten keys are filled.
     */
    private WritableMap getLocationData(CECGeoIdAddress address, LocationResult result) {
        WritableMap data = Arguments.createMap();
        if (address != null) {
            data.putString(DATA_PROVINCE, address.getProvinceGeoName());
            data.putString(DATA_PROVINCE_ID, address.getProvinceGeoId());
            data.putString(DATA_CITY, address.getCityGeoName());
            data.putString(DATA_CITY_ID, address.getCityGeoId());
            data.putString(DATA_AREA, address.getCountyGeoName());
            data.putString(DATA_AREA_ID, address.getCountyGeoId());
            data.putString(DATA_STREET, address.getVillageGeoName());
            data.putString(DATA_STREET_ID, address.getVillageGeoId());
            data.putDouble(DATA_LATITUDE, result.getLatitude());
            data.putDouble(DATA_LONGITUDE, result.getLongitude());
        }
        return data;
    }

    /**
     * Package-private so that LocationResultCallback, in the same package, can call it; the
     * promise travels down the chain and is settled here.
     */
    final void loadGeoId(LocationResult result, final Promise promise) {
        RequestParams params = new RequestParams();
        // Missing names become empty strings, so all four keys are always sent; the district is
        // sent as county and the street as village.
        params.put("province", result.getProvince() == null ? "" : result.getProvince());
        params.put("city", result.getCity() == null ? "" : result.getCity());
        params.put("county", result.getDistrict() == null ? "" : result.getDistrict());
        params.put("village", result.getStreet() != null ? result.getStreet() : "");

        addressRepository.load(params.toJsonObject(), new BaseHttpObserver<CECGeoIdAddress>() {

            @Override
            public void handleError(BaseResponse<CECGeoIdAddress> response, int status, String message) {
                // Rejects with an empty code and the message from the HTTP layer; status is not
                // passed on.
                promise.reject("", message);
            }

            @Override
            public void onData(BaseResponse<CECGeoIdAddress> response, CECGeoIdAddress data) {
                promise.resolve(CECLocationModule.this.getLocationData(data, result));
            }
        });
    }


    @ReactMethod
    public void requestMapLocation(Promise promise) {
        PermissionUtils.requestLocation(new PermissionRequestCallback(this, promise));
    }


    @NonNull
    @Override
    public String getName() {
        return MODULE_NAME;
    }
}
