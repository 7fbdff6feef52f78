/*
 * Serializable quote row that can be used in a diffing list through DiffItem. It is constructed
 * with only a name, and the other fields keep their defaults because the class has no setters. The
 * status and need counts are held as strings, not numbers.
 */
package app.promotion;

import android.os.Bundle;

import java.io.Serializable;

import diff.DiffItem;

public class InquiryQuote implements Serializable, DiffItem {

    /**
     * Defaults to the empty string, so a newly constructed quote returns "" rather than null from
     * getNeedId.
     */
    private String needId = "";
    private String name;
    private String quoteStatusId;
    private String quoteNeedNumber;
    private String unquoteNeedNumber;
    private String itemCount;
    private boolean isWholeOrderQuote;
    private boolean isWholeStockOutOrder;
    private boolean isSupplierAdd = false;
    /**
     * Together with isSupplierAdd defaulting to false, a new quote reports no supplier additions.
     */
    private int supplierAddNumber = 0;


    public InquiryQuote(String name) {
        this.name = name;
    }

    public String getItemCount() {
        return itemCount;
    }

    public String getName() {
        return name;
    }

    public String getNeedId() {
        return needId;
    }

    public String getQuoteNeedNumber() {
        return quoteNeedNumber;
    }

    public String getQuoteStatusId() {
        return quoteStatusId;
    }

    public int getSupplierAddNumber() {
        return supplierAddNumber;
    }

    public String getUnquoteNeedNumber() {
        return unquoteNeedNumber;
    }

    public boolean isSupplierAdd() {
        return isSupplierAdd;
    }


    public boolean isWholeOrderQuote() {
        return isWholeOrderQuote;
    }

    public boolean isWholeStockOutOrder() {
        return isWholeStockOutOrder;
    }

    @Override
    public String getItemSameId() {
        return null;
    }

    @Override
    public Bundle getChangePayload(DiffItem newItem) {
        return null;
    }
}
