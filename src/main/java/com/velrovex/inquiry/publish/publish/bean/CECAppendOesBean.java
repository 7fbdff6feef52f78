/*
 * Holds a single boolean, read by isAppendOe and written by setAppendOe, telling whether OE
 * entries must be appended; it is false until set.
 */
package com.velrovex.inquiry.publish.publish.bean;

import com.velrovex.base.bean.ICECBaseBean;

/**
 * @function : 搜索能力返回bean
 */

public class CECAppendOesBean implements ICECBaseBean {
    
    /**
     * @see boolean
     * true  : 需要添OE
     * false : 不需要添OE
     */
    private boolean isAppendOe;

    public boolean isAppendOe() {
        return isAppendOe;
    }

    public void setAppendOe(boolean appendOe) {
        isAppendOe = appendOe;
    }
}
