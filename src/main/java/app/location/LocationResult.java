/*
 * Carries one location outcome: either a successful AMapLocation with error code 0, or an error
 * code and message with no location. Codes produced in this package: 0 success, 1 AMap error, 2
 * dialog failure, -1 null location.
 */
package app.location;

import com.amap.api.location.AMapLocation;

import java.io.Serializable;

public class LocationResult implements Serializable {
    /**
     * 定位对象
     */
    private AMapLocation aMapLocation;
    /**
     * 定位失败错误码
     */
    private int errorCode;
    /**
     * 定位失败错误信息
     */
    private String errorMessage;

    public LocationResult(AMapLocation aMapLocation) {
        this.errorCode = 0;
        this.aMapLocation = aMapLocation;
    }

    public LocationResult(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }


    /**
     * 获取省份
     */
    public String getProvince() {
        // This and the other address and coordinate getters read from aMapLocation, which is null
        // in error results, so check that getErrorCode() returns 0 first.
        return aMapLocation.getProvince();
    }

    /**
     * 获取城市
     */
    public String getCity() {
        return aMapLocation.getCity();
    }

    /**
     * 获取区县
     */
    public String getDistrict() {
        return aMapLocation.getDistrict();
    }

    /**
     * 获取街道
     */
    public String getStreet() {
        return aMapLocation.getStreet();
    }

    /**
     * 获取定位纬度
     */
    public double getLatitude() {
        return aMapLocation.getLatitude();
    }

    /**
     * 获取定位经度
     */
    public double getLongitude() {
        return aMapLocation.getLongitude();
    }

    /**
     * 获取失败错误码
     */
    public int getErrorCode() {
        return errorCode;
    }
}
