/*
 * Holds one category code entry of an inquiry: the code, an int index and an origin info string.
 * It is Serializable, so it can be carried inside InquiryBean.
 */
package app.inquiry9;

import java.io.Serializable;

public class CategoryCodeBean implements Serializable {

    private String categoryCode;
    private int index;
    private String originInfo;

    public String getCategoryCode() {
        return categoryCode;
    }

    public int getIndex() {
        return index;
    }

    public String getOriginInfo() {
        return originInfo;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setOriginInfo(String originInfo) {
        this.originInfo = originInfo;
    }
}
