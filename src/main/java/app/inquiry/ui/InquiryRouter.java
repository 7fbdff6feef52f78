/*
 * Builds parameter objects and hands them to RouteNavigator to open other pages. One is an address
 * update flow seeded from the session's saved address; the other is an EPC page for a VIN or
 * search text. Each payload is serialized with toString before routing.
 */
package app.inquiry.ui;

import app.route.RouteNavigator;

import android.text.TextUtils;

import com.velrovex.base.bean.AddressInfoEntity;

import json.RequestParams;

import app.apptype.UserSession;

public class InquiryRouter {

    public static void reportAddressUpdate() {
        RequestParams infoList = new RequestParams();
        AddressInfoEntity addressInfo = UserSession.getAddressInfo();
        RequestParams addressDetail = new RequestParams();
        // With no saved address, only isFrom and action are sent, and addressDetail is left out
        // entirely.
        if (addressInfo != null) {
            // houseNumber is the only field skipped when empty; the rest are put as returned, and
            // the whole detail is nested as its own object.
            if (!TextUtils.isEmpty(addressInfo.getHouseNumber())) {
                addressDetail.putString("houseNumber", addressInfo.getHouseNumber());
            }
            addressDetail.putBoolean("isAccurate", addressInfo.isAccurate());
            addressDetail.putString("receiverName", addressInfo.getReceiverName());
            addressDetail.putString("contactNumber", addressInfo.getContactNumber());
            addressDetail.putString("contactTel", addressInfo.getContactTel());
            addressDetail.putNumber("longitude", addressInfo.getLongitude());
            addressDetail.putNumber("latitude", addressInfo.getLatitude());
            addressDetail.putString("id", addressInfo.getAddressId());
            addressDetail.putString("provinceGeoId", addressInfo.getProvinceGeoId());
            addressDetail.putString("provinceGeoName", addressInfo.getProvinceGeoName());
            addressDetail.putString("cityGeoId", addressInfo.getCityGeoId());
            addressDetail.putString("cityGeoName", addressInfo.getCityGeoName());
            addressDetail.putString("countyGeoId", addressInfo.getCountyGeoId());
            addressDetail.putString("countyGeoName", addressInfo.getCountyGeoName());
            addressDetail.putString("villageGeoId", addressInfo.getVillageGeoId());
            addressDetail.putString("villageGeoName", addressInfo.getVillageGeoName());
            addressDetail.putString("address", addressInfo.getAddress());
            addressDetail.putBoolean("isComplete", addressInfo.isComplete());
            infoList.put("addressDetail", addressDetail);
        }
        infoList.putString("isFrom", "inquiry");
        infoList.putString("action", "complete");
        RouteNavigator.performRnRoute("LocateAndUpdateAddress", infoList.toString(), false);
    }

    /**
     * carBrand must not be null, because it is serialized with toString and sent as a string field
     * rather than as a nested object.
     */
    public static void openEpcPage(String sourceVin, String searchTxt, String pageMode, RequestParams carBrand) {
        RequestParams data = new RequestParams();
        data.putString("vinCode", sourceVin);
        data.putString("name", searchTxt);
        data.putString("epcModeCode", pageMode);
        data.putString("carBrand", carBrand.toString());
        // Unlike the address flow, this page opens through performNativeRoute with a path rather
        // than a route name.
        RouteNavigator.performNativeRoute("/inquiry/epc/index", data.toString());
    }
}
