/*
 * Holds one resolved part for a need: part name and number, a quantity, a remark and image URIs,
 * with getters for the names, number, remark and images.
 */
package app.inquiry.bean;

import java.io.Serializable;
import java.util.List;

public class ResolveResult implements Serializable {
    private String partsName;
    private String partsNum;
    private int quantity;
    private String decodeRemark;
    private List<String> decodeImageUris;

    //region 属性


    public List<String> getDecodeImageUris() {
        return decodeImageUris;
    }

    public String getDecodeRemark() {
        return decodeRemark;
    }

    public String getPartsName() {
        return partsName;
    }

    public String getPartsNum() {
        return partsNum;
    }

    //endregion
}
