/*
 * Holds one car brand or sale model candidate for a VIN inquiry, as a serializable bean carried in
 * the inquiry params' brand list. The static factory copies the VIN, names, logo and sale model
 * fields from a VehicleInfo. getDisplayName picks the most specific label available, and toString
 * renders the whole bean as JSON. The confirm-models screen reads vinCode, the brand code, the
 * location fields and the series fields when it asks for picture demands.
 */
package com.velrovex.inquiry.publish.bean;

import com.velrovex.base.bean.ICECBaseBean;
import com.velrovex.base.util.StringUtils3;

import java.io.Serializable;

import vehicle.bean.VehicleInfo;

import com.velrovex.base.util.JsonConverter;

/**
 * 询价车系信息模型
 *
 */
public class CECInquiryVINCarBrandBean implements Serializable, ICECBaseBean {
    private String phoneIntroduceUrl;
    // 车系logo
    private String brandLogo;
    // 车系code
    private String carBrandCode;
    // 车系名称
    private String carBrandName;
    private boolean isDefaultBrand;
    // 是否选择中
    private boolean isSelectBrandFlag;
    // 当前车VIN
    private String vinCode;
    /**
     * 判断是否支持询价服务(默认false)
     */
    private boolean isSupport;
    private boolean isSelectedSecondHandQuality;
    /**
     * Kept apart from vinCode. The factory fills only vinCode, and the demand request reads
     * vinCode, so this field stays null until setVin is called.
     */
    private String vin;

    /**
     * Returns null for a null source. Only the VIN, name, brand id, logo and sale model code and
     * name are copied. Every flag stays false, and the location, series, EPC, model and state
     * fields stay null.
     */
    public static CECInquiryVINCarBrandBean getCECInquiryVINCarBrand(VehicleInfo bean) {
        if (null == bean) {
            return null;
        }
        CECInquiryVINCarBrandBean brand = new CECInquiryVINCarBrandBean();
        brand.setVinCode(bean.getVin());
        // The car model wins when non-empty. For example, carModel "" with carBrandName "B" gives
        // "B", while carModel "M" gives "M" whatever the brand name is.
        brand.setCarBrandName(StringUtils3.isEmpty(bean.getCarModel()) ? bean.getCarBrandName() : bean.getCarModel());
        brand.setCarBrandCode(bean.getCarBrandId());
        brand.setBrandLogo(bean.getBrandLogo());
        brand.setSaleModelCode(bean.getSaleModelCode());
        brand.setSaleModelName(bean.getSaleModelName());
        return brand;
    }

    /**
     * 车型
     */
    public String getDisplayName(){
        // Takes the first non-empty of sale model name, model and car brand name. For example,
        // saleModelName null and model "M" returns "M". The brand name is returned as is, even
        // when it is null or empty.
        if (StringUtils3.isNotEmpty(getSaleModelName())){
            return getSaleModelName();
        }
        if (StringUtils3.isNotEmpty(getModel())){
            return getModel();
        }
        return getCarBrandName();
    }

    /**
     * Both are filled by the factory. saleModelName outranks the other names in getDisplayName and
     * in the confirm screen's header.
     */
    private String saleModelCode;
    private String saleModelName;

    public String getSaleModelCode() {
        return saleModelCode;
    }

    public void setSaleModelCode(String saleModelCode) {
        this.saleModelCode = saleModelCode;
    }

    public String getSaleModelName() {
        return saleModelName;
    }

    public void setSaleModelName(String saleModelName) {
        this.saleModelName = saleModelName;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getBrandLogo() {
        return brandLogo;
    }

    public void setBrandLogo(String brandLogo) {
        this.brandLogo = brandLogo;
    }

    public String getCarBrandCode() {
        return carBrandCode;
    }

    public void setCarBrandCode(String carBrandCode) {
        this.carBrandCode = carBrandCode;
    }

    public String getCarBrandName() {
        return carBrandName;
    }

    public void setCarBrandName(String carBrandName) {
        this.carBrandName = carBrandName;
    }

    public boolean isDefaultBrand() {
        return isDefaultBrand;
    }

    public void setDefaultBrand(boolean defaultBrand) {
        isDefaultBrand = defaultBrand;
    }

    public boolean isSelectBrandFlag() {
        return isSelectBrandFlag;
    }

    public void setSelectBrandFlag(boolean selectBrandFlag) {
        isSelectBrandFlag = selectBrandFlag;
    }

    public String getVinCode() {
        return vinCode;
    }

    public void setVinCode(String vinCode) {
        this.vinCode = vinCode;
    }

    public boolean isSupport() {
        return isSupport;
    }

    public void setSupport(boolean support) {
        isSupport = support;
    }

    public String getEpcModelCode() {
        return epcModelCode;
    }

    public void setEpcModelCode(String epcModelCode) {
        this.epcModelCode = epcModelCode;
    }

    public String getEpcModelName() {
        return epcModelName;
    }

    public void setEpcModelName(String epcModelName) {
        this.epcModelName = epcModelName;
    }

    private String epcModelCode;
    private String epcModelName;

    public boolean isSelectedSecondHandQuality() {
        return isSelectedSecondHandQuality;
    }

    public void setSelectedSecondHandQuality(boolean selectedSecondHandQuality) {
        isSelectedSecondHandQuality = selectedSecondHandQuality;
    }

    /**
     * The factory does not fill these. The confirm screen sends both as demand request parameters,
     * so they go out null unless a setter was called.
     */
    private String locationId,locationName;

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    /**
     * Like the location fields, these are sent with the demand request and left null by the
     * factory.
     */
    private String seriesId, seriesZh, seriesEn;

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    /**
     * Second choice in getDisplayName, after saleModelName and before carBrandName.
     */
    private String model;

    public String getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public String getSeriesZh() {
        return seriesZh;
    }

    public void setSeriesZh(String seriesZh) {
        this.seriesZh = seriesZh;
    }

    public String getSeriesEn() {
        return seriesEn;
    }

    public void setSeriesEn(String seriesEn) {
        this.seriesEn = seriesEn;
    }

    public String getGarageBrandInquiryState() {
        return garageBrandInquiryState;
    }

    public void setGarageBrandInquiryState(String garageBrandInquiryState) {
        this.garageBrandInquiryState = garageBrandInquiryState;
    }

    private String garageBrandInquiryState;

    public String getPhoneIntroduceUrl() {
        return phoneIntroduceUrl;
    }

    public void setPhoneIntroduceUrl(String phoneIntroduceUrl) {
        this.phoneIntroduceUrl = phoneIntroduceUrl;
    }

    @Override
    public String toString() {
        // Serializes every field with a new JsonConverter on each call, so logging a bean costs a
        // full JSON render.
        return new JsonConverter().toJson(this);
    }

}
