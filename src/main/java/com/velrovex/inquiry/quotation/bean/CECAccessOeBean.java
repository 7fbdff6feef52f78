/*
 * Holds one OE decode result for a part: the part's name and number, the need it belongs to and
 * the decode id, all stored through plain accessors without validation.
 */
package com.velrovex.inquiry.quotation.bean;

/**
 * 配件oe
 */

public class CECAccessOeBean extends CECBaseAccessIndexBean {
    /**
     * partName and needName are separate fields set independently, and nothing here keeps them in
     * step.
     */
    private String partName;//配件名称
    private String partNum;//配件编码
    private String needId;//配件id
    private String needName;//配件名称
    private String decodeResultId;//oe解码id

    public String getDecodeResultId() {
        return decodeResultId;
    }

    public String getNeedId() {
        return needId;
    }

    public String getNeedName() {
        return needName;
    }

    public String getPartName() {
        return partName;
    }

    public String getPartNum() {
        return partNum;
    }

    public void setDecodeResultId(String decodeResultId) {
        this.decodeResultId = decodeResultId;
    }

    public void setNeedId(String needId) {
        this.needId = needId;
    }

    public void setNeedName(String needName) {
        this.needName = needName;
    }

    public void setPartName(String partName) {
        this.partName = partName;
    }

    public void setPartNum(String partNum) {
        this.partNum = partNum;
    }
}
