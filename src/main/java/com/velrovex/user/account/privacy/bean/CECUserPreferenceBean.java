/*
 * Holds the outcome of saving one user preference: whether it succeeded, plus the key and value
 * involved. Fields are set only by the constructor and read through getters, so an instance never
 * changes after creation.
 */
package com.velrovex.user.account.privacy.bean;

import com.velrovex.base.bean.ICECBaseBean;

/**
 * The result of saving a user preference.
 */
public class CECUserPreferenceBean implements ICECBaseBean {

    private boolean success;
    private String preferenceKey;
    private String preferenceValue;

    public CECUserPreferenceBean(boolean success, String preferenceKey, String preferenceValue) {
        this.success = success;
        this.preferenceKey = preferenceKey;
        this.preferenceValue = preferenceValue;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getPreferenceKey() {
        return preferenceKey;
    }

    public String getPreferenceValue() {
        return preferenceValue;
    }
}
