/*
 * Holds one requested part in an inquiry: its name, quantity, remark, status, the user's image
 * URIs and the list of resolve results returned for it. Fields are exposed only through getters.
 */
package app.inquiry.bean;

import java.io.Serializable;
import java.util.List;

public class InquiryNeed implements Serializable {
    private String id;
    private String needsName;
    /**
     * Quantity is kept as a string here, while ResolveResult stores its quantity as an int.
     */
    private String quantity;
    private String userRemark;
    private String statusId;
    private String statusName;
    private List<String> userImageUris;
    private List<ResolveResult> resolveResults;//报价

    //region 属性

    public String getNeedsName() {
        return needsName;
    }

    public String getQuantity() {
        return quantity;
    }

    public List<ResolveResult> getResolveResults() {
        return resolveResults;
    }

    public String getStatusId() {
        return statusId;
    }

    public String getStatusName() {
        return statusName;
    }

    public List<String> getUserImageUris() {
        return userImageUris;
    }

    public String getUserRemark() {
        return userRemark;
    }

    //endregion
}
