/*
 * Holds one prize record's detail as received for the detail screen, with a getter and setter for
 * each field. The three status constants are the values the detail screen compares against
 * statusId to choose its extra message.
 */
package com.velrovex.profile.lottery.detail.bean;

import com.velrovex.base.bean.ICECBaseBean;

public class CECLotteryDetailBean implements ICECBaseBean {
    private String contactAddress;
    private String contactName;
    private String contactPhone;
    /**
     * Both dates are long timestamps passed to TimeUtils.formatTimestamp; if they are never set
     * they stay 0.
     */
    private long createdDate;
    private String description;
    /**
     * Passed as is to CECImageUrlView.setImageUrl.
     */
    private String imageUri;
    private long lastUpdatedDate;
    private String orderId;
    /**
     * Displayed as is as the status text, while statusId drives the logic.
     */
    private String statusDesc;
    /**
     * Matched with equals against the constants below; null matches none of them.
     */
    private String statusId;

    public String getContactAddress() {
        return contactAddress;
    }

    public String getContactName() {
        return contactName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUri() {
        return imageUri;
    }

    public long getLastUpdatedDate() {
        return lastUpdatedDate;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public String getStatusId() {
        return statusId;
    }

    public void setContactAddress(String contactAddress) {
        this.contactAddress = contactAddress;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    public void setLastUpdatedDate(long lastUpdatedDate) {
        this.lastUpdatedDate = lastUpdatedDate;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    /**
     * Compared constant-first, as in CECLanvaNorBean.STATUS_CANCEL.equals(statusId), so these
     * values must match the status ids exactly, including case.
     */
    public static final String STATUS_CANCEL = "CANCEL";
    public static final String STATUS_PROVIDE = "PROVIDE";
    public static final String STATUS_UNPROVIDE = "UNPROVIDE";
}
