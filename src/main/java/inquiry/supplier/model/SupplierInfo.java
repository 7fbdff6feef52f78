/*
 * Holds one supplier's quote details as a Serializable bean, with getters and setters that only
 * store and return field values. Quantities, prices and status ids are all kept as strings, so any
 * arithmetic or comparison needs parsing by the caller. A new instance starts enabled, not
 * selected and without invoice qualification.
 */
package inquiry.supplier.model;

import java.io.Serializable;
import java.util.List;

import app.promotion.PromotionDetail;

/**
 * 供应商信息类
 */
public class SupplierInfo implements Serializable {

    /**
     * 公司id
     */
    private String companyId;

    /**
     * 显示名称
     */
    private String displayName;

    /**
     * 图标地址
     */
    private String iconUri;

    /**
     * 发票达标价格
     */
    private String invoiceTargetPrice;

    /**
     * 是否是采购人
     */
    private boolean isBuy;

    /**
     * 是否是指定供应商
     */
    private boolean isAppointSupplier;

    /**
     * 是否可用
     */
    private boolean isEnable;

    /**
     * 明细数量
     */
    private String itemCount;

    /**
     * 下周几开始营业
     */
    private String nextWeekdayDesc;

    /**
     * 促销信息列表
     */
    private List<PromotionDetail> promotionBeans;

    /**
     * 报价还需多少
     */
    private String quoteNeedNumber;

    /**
     * 报价状态id
     */
    private String quoteStatusId;

    /**
     * 状态id
     */
    private String statusId;

    /**
     * 店铺id
     */
    private String storeId;

    /**
     * 整单报价达标金额
     */
    private String targetPrice;

    /**
     * 是否有开票达标
     */
    private boolean isOpenInvoice;

    /**
     * 今天是否为营业时间
     */
    private boolean todayIsWeekday;

    /**
     * 不报价还需多少数量
     */
    private String unquoteNeedNumber;

    /**
     * 整单报价状态
     */
    private String wholeOrderQuotationStatus;

    /**
     * 是否选中
     */
    private boolean isSelected = false;

    /**
     * 是否整单报价
     */
    private boolean isWholeOrderQuote;

    /**
     * 是否整单缺货
     */
    private boolean isWholeStockOutOrder;

    /**
     * isEnable defaults to true, so a supplier counts as enabled until setEnable(false) is called;
     * isOpenInvoice is set false explicitly, matching the field default.
     */
    public SupplierInfo() {
        isOpenInvoice = false;
        isEnable = true;
    }

    /**
     * Stores the caller's list reference; later changes to that list show through
     * getPromotionBeans, which returns the same list.
     */
    public void setPromotionBeans(List<PromotionDetail> promotionBeans) {
        this.promotionBeans = promotionBeans;
    }

    public void setQuoteNeedNumber(String quoteNeedNumber) {
        this.quoteNeedNumber = quoteNeedNumber;
    }

    public void setQuoteStatusId(String quoteStatusId) {
        this.quoteStatusId = quoteStatusId;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    /**
     * The accessor names say todayWeekday while the field is todayIsWeekday; anything that maps
     * values by field name must use todayIsWeekday.
     */
    public void setTodayWeekday(boolean todayWeekday) {
        todayIsWeekday = todayWeekday;
    }

    public void setUnquoteNeedNumber(String unquoteNeedNumber) {
        this.unquoteNeedNumber = unquoteNeedNumber;
    }

    public void setWholeOrderQuotationStatus(String wholeOrderQuotationStatus) {
        this.wholeOrderQuotationStatus = wholeOrderQuotationStatus;
    }

    /**
     * No setter exists here, so an instance built through this class alone returns null.
     */
    public String getCompanyId() {
        return companyId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getIconUri() {
        return iconUri;
    }

    public String getItemCount() {
        return itemCount;
    }

    public String getNextWeekdayDesc() {
        return nextWeekdayDesc;
    }

    public List<PromotionDetail> getPromotionBeans() {
        return promotionBeans;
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

    public String getStoreId() {
        return storeId;
    }

    public String getUnquoteNeedNumber() {
        return unquoteNeedNumber;
    }

    public String getWholeOrderQuotationStatus() {
        return wholeOrderQuotationStatus;
    }

    /**
     * Has no setter, so it stays false for an instance built through this class alone.
     */
    public boolean isBuy() {
        return isBuy;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public boolean isAppointSupplier() {
        return isAppointSupplier;
    }

    public boolean isOpenInvoice() {
        return isOpenInvoice;
    }

    /**
     * Selection starts false and is changed only through setSelected.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public boolean isTodayWeekday() {
        return todayIsWeekday;
    }

    /**
     * Both whole-order flags lack setters and read false on a fresh instance.
     */
    public boolean isWholeOrderQuote() {
        return isWholeOrderQuote;
    }

    public boolean isWholeStockOutOrder() {
        return isWholeStockOutOrder;
    }

    /**
     * Passing false is the only way in this class to turn off the enabled default set by the
     * constructor.
     */
    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public void setAppointSupplier(boolean appointSupplier) {
        isAppointSupplier = appointSupplier;
    }

    public void setIconUri(String iconUri) {
        this.iconUri = iconUri;
    }

    public void setItemCount(String itemCount) {
        this.itemCount = itemCount;
    }

    public void setNextWeekdayDesc(String nextWeekdayDesc) {
        this.nextWeekdayDesc = nextWeekdayDesc;
    }

    public void setOpenInvoice(boolean openInvoice) {
        isOpenInvoice = openInvoice;
    }
}
