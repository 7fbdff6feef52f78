/*
 * Holds an inquiry as plain getters and setters: the inquiry id, the VIN, the car model name, the
 * region and brand ids, the inquiry type, and two lists. One list holds SingleQuality values and
 * the other holds CategoryCodeBean entries. The class is Serializable, so every field type has to
 * stay serializable for an instance to serialize. Neither list is created here. Each stays null
 * until its setter runs.
 */
package app.inquiry9;

import java.io.Serializable;
import java.util.List;

import app.inquiry11.SingleQuality;

public class InquiryBean implements Serializable{

    private String inquiryId;
    private String vin; //vin号
    private String carModelName;
    private String locationId;//地区ID
    private String carBrandId; //汽车品牌ID
    private String inquiryType;
    /**
     * The list is stored by reference in setQualities. Changing the caller's list afterwards also
     * changes this bean.
     */
    private List<SingleQuality> qualities;
    private List<CategoryCodeBean> categoryCodeList;


    public String getCarBrandId() {
        return carBrandId;
    }

    public String getCarModelName() {
        return carModelName;
    }

    public List<CategoryCodeBean> getCategoryCodeList() {
        return categoryCodeList;
    }

    public String getInquiryId() {
        return inquiryId;
    }

    public String getInquiryType() {
        return inquiryType;
    }

    public String getLocationId() {
        return locationId;
    }

    public List<SingleQuality> getQualities() {
        return qualities;
    }

    public String getVin() {
        return vin;
    }

    public void setCarBrandId(String carBrandId) {
        this.carBrandId = carBrandId;
    }


    public void setCategoryCodeList(List<CategoryCodeBean> categoryCodeList) {
        this.categoryCodeList = categoryCodeList;
    }

    public void setInquiryType(String inquiryType) {
        this.inquiryType = inquiryType;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public void setQualities(List<SingleQuality> qualities) {
        this.qualities = qualities;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }
}
