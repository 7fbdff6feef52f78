/*
 * Holds one address as a serializable bean: region ids and names at four levels (province, city,
 * county, village), street text, contact numbers, a coordinate pair and several flags. Most fields
 * are read through getters, a few are only written through setters, and toString renders the whole
 * object as JSON through JsonConverter.
 */
package app.inquiry.model;

import com.velrovex.base.util.JsonConverter;

import java.io.Serializable;

public class AddressBean implements Serializable {
	/**
	 * Written through setAddressId; this class has no getter for it.
	 */
	private String addressId; //地址唯一标识
    private String provinceGeoId;
    private String provinceGeoName;

    private String cityGeoId;
    private String cityGeoName;

    private String countyGeoId; //区县
    private String countyGeoName;

    private String villageGeoId; //乡镇
    private String villageGeoName;

    private String address;//街道地址
    
    private String contactTell;           //坐席电话
    /**
     * A primitive with no setter here, so it reads false unless it is filled in some other way;
     * exposed through isAccurate().
     */
    private boolean  isAccurate;

    private String actualAddress;        //保存的地址
    /**
     * Defaults to false, like isAccurate, and is read through isComplete().
     */
    private boolean isComplete;        //地址是否完整
    private String  id;                        //地理位置id
    /**
     * Latitude and longitude are primitive doubles, so an unset value reads as 0.0 and cannot be
     * told apart from a real zero coordinate.
     */
    private double  latitude;                //纬度
    private double  longitude;                //经度

    private String  createdBy;
    private boolean isDefaultAddress;        //是否默认地址

    private String  receiverName;            //姓名
    private String  userLoginId;
    private String  contactName;
    private String  contactNumber;
    private String  mobileNumber;            //手机号码
    private String  telephoneNumber;
    private String  addressDetail;            //详细地址

    /**
     * 地址文本
     */
    public String getActualAddress() {
        return actualAddress;
    }

    public String getAddress() {
        return address;
    }

    public String getCityGeoId() {
        return cityGeoId;
    }

    public String getCityGeoName() {
        return cityGeoName;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public String getContactTell() {
        return contactTell;
    }

    public String getCountyGeoId() {
        return countyGeoId;
    }

    public String getCountyGeoName() {
        return countyGeoName;
    }

    public String getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvinceGeoId() {
        return provinceGeoId;
    }

    public String getProvinceGeoName() {
        return provinceGeoName;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getVillageGeoId() {
        return villageGeoId;
    }

    public String getVillageGeoName() {
        return villageGeoName;
    }

    /**
     * 编辑的位置是否准确
     */
    public boolean isAccurate() {
        return isAccurate;
    }
    
    public boolean isComplete() {
        return isComplete;
    }
    /**
     * addressDetail, addressId, contactName, mobileNumber and telephoneNumber have setters but no
     * getters in this class.
     */
    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    @Override
    public String toString(){
        // Returns the JSON text that JsonConverter produces for this object instead of Object's
        // default class-and-hash string.
        return JsonConverter.toJsonString(this);
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setTelephoneNumber(String telephoneNumber) {
        this.telephoneNumber = telephoneNumber;
    }
}
