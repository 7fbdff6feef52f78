/*
 * Serializable quote record for one supplier, holding identity, display name, status ids, counts
 * and prices as strings, promotion details, and invoice and purchase flags. Only the selection
 * flag has a setter; the other fields are never assigned here and keep their Java defaults unless
 * populated from outside.
 */
package inquiry.bean;

import java.io.Serializable;
import java.util.List;

import app.promotion.PromotionDetail;

public class SupplierQuote implements Serializable {

    private String companyId;
    private String displayName;
    private String invoiceTargetPrice;
    private boolean isBuy;
    /**
     * Counts are kept as strings, so any arithmetic on them needs a parse first.
     */
    private String itemCount;
    private String quoteNeedNumber;
    private String quoteStatusId;
    private String statusId;
    private String targetPrice;
    private String unquoteNeedNumber;
    private List<PromotionDetail> promotionBeans;
    private boolean isOpenInvoice = false;
    /**
     * Starts true, so a new quote counts as selected until setSelected(false) is called.
     */
    private boolean isSelected = true;

    public String getCompanyId() {
        return companyId;
    }

    public String getDisplayName() {
        return displayName;
    }


    public boolean isBuy() {
        return isBuy;
    }

    public String getItemCount() {
        return itemCount;
    }


    public String getQuoteNeedNumber() {
        return quoteNeedNumber;
    }


    public String getQuoteStatusId() {
        return quoteStatusId;
    }


    public String getStatusId() {
        return statusId;
    }


    public String getUnquoteNeedNumber() {
        return unquoteNeedNumber;
    }


    public boolean isOpenInvoice() {
        return isOpenInvoice;
    }



    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public List<PromotionDetail> getPromotionBeans() {
        return promotionBeans;
    }
}
