package app.address.api;

import com.velrovex.platform.address.model.CECGeoIdAddress;

import app.network.response.BaseResponse;

import k00.m_2;

import w20.o_2;

/**
 * Declares the geoId-by-address call, whose result arrives wrapped in BaseResponse.
 */
public interface GeoIdApi {
    @o_2("/address/geoId/by_address")
    m_2<BaseResponse<CECGeoIdAddress>> fetchGeoIdByAddress(@w20.a_2 qv.o_2 requestParams);
}
