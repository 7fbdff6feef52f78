package com.velrovex.profile.lottery.address.bean;

import java.io.Serializable;

/**
 * Outcome of saving the prize delivery address.
 */
public class CECLotterySaveAddressBean implements Serializable {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
