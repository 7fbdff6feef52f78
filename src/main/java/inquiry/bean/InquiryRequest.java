/*
 * Serializable, mutable holder for an inquiry's car model name, inquiry id, VIN and chosen
 * PartsBean items, filled through setters after the empty constructor.
 */
package inquiry.bean;

import com.velrovex.inquiry.share.renriLix.bean.PartsBean;

import java.io.Serializable;
import java.util.List;

public class InquiryRequest implements Serializable {
    private String carModelName;
    private String inquiryId;
    /**
     * The getter and setter pass the list reference through unchanged, so later edits to it
     * through either side are seen by both.
     */
    private List<PartsBean> selectedAccessItems;
    private String vin;

    public InquiryRequest() {
    }

    public String getCarModelName() {
        return carModelName;
    }

    public void setCarModelName(String carModelName) {
        this.carModelName = carModelName;
    }

    public String getInquiryId() {
        return inquiryId;
    }

    public void setInquiryId(String inquiryId) {
        this.inquiryId = inquiryId;
    }

    public List<PartsBean> getSelectedAccessItems() {
        return selectedAccessItems;
    }

    public void setSelectedAccessItems(List<PartsBean> selectedAccessItems) {
        this.selectedAccessItems = selectedAccessItems;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }
}
