package app.address.api;

import com.velrovex.platform.address.model.CECGeoIdAddress;

import app.net.callback.BaseHttpObserver;

import qv.o_2;

public interface GeoIdLoader {
    /**
     * The result comes back only through baseHttpObserver, since load returns nothing.
     */
    void load(o_2 requestParams, BaseHttpObserver<CECGeoIdAddress> baseHttpObserver);
}
