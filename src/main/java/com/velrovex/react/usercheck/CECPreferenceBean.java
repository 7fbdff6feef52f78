/*
 * Holds one preference entry as three strings, an id, a key and a value, each null until its
 * setter runs; it is typed as ICECBaseBean and has no behavior beyond these accessors.
 */
package com.velrovex.react.usercheck;

import com.velrovex.base.bean.ICECBaseBean;

public class CECPreferenceBean implements ICECBaseBean {

    private String preferenceKey;
    private String preferenceValue;
    private String id;

    public String getId() {
        return id;
    }

    public String getPreferenceKey() {
        return preferenceKey;
    }

    public String getPreferenceValue() {
        return preferenceValue;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPreferenceKey(String preferenceKey) {
        this.preferenceKey = preferenceKey;
    }

    public void setPreferenceValue(String preferenceValue) {
        this.preferenceValue = preferenceValue;
    }
}
