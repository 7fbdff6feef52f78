/*
 * Carries one part need for a first-round inquiry: its name, spec text, quote counts, selected id
 * and two whole-order flags. Each is read and written through plain accessors with no checks or
 * derived values.
 */
package com.velrovex.inquiry.quotation.bean;

/**
 * 配件首次询价bean
 */

public class CECAccessNeedBean extends CECBaseAccessIndexBean {
    private String name;
    private String oeSpecsDes;//oe规格描述
    /**
     * An int defaulting to 0, unlike the other counts, which are held as text.
     */
    private int supplierAddNumber = 0;//供应商未填写报价的添价数量
    private String quoteStatusId;
    /**
     * The quote counts are strings, so callers must parse them before any arithmetic; each is null
     * until set.
     */
    private String quoteNeedNumber;//报价状态
    private String unquoteNeedNumber;//待报价状态
    private String itemCount;
    /**
     * Starts as an empty string rather than null, so getNeedId is non-null until setNeedId is
     * passed null.
     */
    private String needId = "";//配件选择的id
    /**
     * Both whole-order flags default to false until their setters run.
     */
    private boolean isWholeStockOutOrder;//是不是全是无货订单
    private boolean isWholeOrderQuote;//全是订单有货（订单报价中）

    /**
     * Declaring this constructor removes Java's implicit no-argument one, so every instance must
     * be created with a name; the other fields keep their declared defaults.
     */
    public CECAccessNeedBean(String name) {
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

    public String getOeSpecsDes() {
        return oeSpecsDes;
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

    /**
     * An alias of getUnquoteNeedNumber that reads the same field.
     */
    public String getUnquoteNumber() {
        return unquoteNeedNumber;
    }

    public boolean isWholeOrderQuote() {
        return isWholeOrderQuote;
    }

    public boolean isWholeStockOutOrder() {
        return isWholeStockOutOrder;
    }

    public void setItemCount(String itemCount) {
        this.itemCount = itemCount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNeedId(String needId) {
        this.needId = needId;
    }

    public void setOeSpecsDes(String oeSpecsDes) {
        this.oeSpecsDes = oeSpecsDes;
    }

    public void setQuoteNeedNumber(String quoteNeedNumber) {
        this.quoteNeedNumber = quoteNeedNumber;
    }

    public void setQuoteStatusId(String quoteStatusId) {
        this.quoteStatusId = quoteStatusId;
    }

    public void setSupplierAddNumber(int supplierAddNumber) {
        this.supplierAddNumber = supplierAddNumber;
    }

    public void setUnquoteNeedNumber(String unquoteNeedNumber) {
        this.unquoteNeedNumber = unquoteNeedNumber;
    }

    /**
     * An alias of setUnquoteNeedNumber; a write through either name is seen by both getters.
     */
    public void setUnquoteNumber(String unquoteNumber) {
        this.unquoteNeedNumber = unquoteNumber;
    }

    public void setWholeOrderQuote(boolean wholeOrderQuote) {
        isWholeOrderQuote = wholeOrderQuote;
    }

    public void setWholeStockOutOrder(boolean wholeStockOutOrder) {
        isWholeStockOutOrder = wholeStockOutOrder;
    }
}
