package com.velrovex.profile.lottery.address.bean;

import java.io.Serializable;

/**
 * The delivery address for prizes: contact name, phone and address.
 */
public class CECLotteryAddressBean implements Serializable {
    private String contactName;
    private String contactPhone;
    private String contactAddress;

    public String getContactName() {
        return contactName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public String getContactAddress() {
        return contactAddress;
    }
}
