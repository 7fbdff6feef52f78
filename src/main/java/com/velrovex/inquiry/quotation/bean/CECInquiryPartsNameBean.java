/*
 * Records the result of a part-name lookup: where it came from, a group id, the chosen need id and
 * name, and a success flag, all set through accessors.
 */
package com.velrovex.inquiry.quotation.bean;

import com.velrovex.base.bean.ICECBaseBean;

/**
 * oneKey找名
 */

public class CECInquiryPartsNameBean implements ICECBaseBean {
    /**
     * Defaults to FROM_SUPPLIER (1). setFromSource accepts any int, so values other than the two
     * constants are not rejected.
     */
    private int fromSource = 1;
    public static final int FROM_SUPPLIER = 1;//来源自供应商 通过oneKey找名添加配件
    public static final int FROM_ACCESSORY = 2;//来源自配件 通过selectPartsSearchActivity

    //找名成功
    private boolean isSuccess = false;

    public int getFromSource() {
        return fromSource;
    }

    /**
     * Defaults to 0 until setGroupId is called.
     */
    private int groupId;

    public int getGroupId() {
        return groupId;
    }

    private String needId;//配件选择的id
    private String needName;//配件名称

    public String getNeedId() {
        return needId;
    }

    public String getNeedName() {
        return needName;
    }

    /**
     * False until setSuccess(true) is called.
     */
    public boolean isSuccess() {
        return isSuccess;
    }

    public void setFromSource(int fromSource) {
        this.fromSource = fromSource;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setNeedId(String needId) {
        this.needId = needId;
    }

    public void setNeedName(String needName) {
        this.needName = needName;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }


}
