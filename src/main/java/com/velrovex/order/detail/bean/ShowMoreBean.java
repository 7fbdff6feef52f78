/*
 * Holds a single hasShow flag, false by default, read and written through isHasShow and
 * setHasShow.
 */
package com.velrovex.order.detail.bean;

import com.velrovex.base.bean.ICECBaseBean;

import java.io.Serializable;

public class ShowMoreBean implements Serializable, ICECBaseBean {
    private boolean hasShow;

    public boolean isHasShow() {
        return hasShow;
    }

    public void setHasShow(boolean hasShow) {
        this.hasShow = hasShow;
    }
}
