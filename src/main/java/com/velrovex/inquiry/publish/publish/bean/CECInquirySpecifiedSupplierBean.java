/*
 * Describes one supplier entry in a specified-supplier list: display data (logo, name, area), its
 * store id, a reason string, and three flags for allocation, common-supplier status and selection.
 * Each field is independent, and no setter reads or changes another field, so keeping isSelected
 * consistent with canAllocate is up to the caller.
 */
package com.velrovex.inquiry.publish.publish.bean;

import com.velrovex.base.bean.ICECBaseBean;

/**
 * @function : 指定供应商列表中选中的单个供应商bean
 */

public class CECInquirySpecifiedSupplierBean implements ICECBaseBean {
    
    private String  storeLogo;
    private String  storeName;
    private String  storeId;
    /**
     * Plain flag; setSelected never consults it, so an entry can be marked selected while this is
     * false.
     */
    private boolean canAllocate;
    private boolean isCommonSupplier;
    /**
     * Free text with no rule here tying it to canAllocate; it is null until set.
     */
    private String  reason;
    private String  supplierArea;
    
    private boolean isSelected;    //是否选中
    
    public String getReason() {
        return reason;
    }
    
    public String getStoreId() {
        return storeId;
    }
    
    public String getStoreLogo() {
        return storeLogo;
    }
    
    public String getStoreName() {
        return storeName;
    }
    
    public boolean isCanAllocate() {
        return canAllocate;
    }
    
    public boolean isCommonSupplier() {
        return isCommonSupplier;
    }
    
    public boolean isSelected() {
        return isSelected;
    }
    
    public void setCanAllocate(boolean canAllocate) {
        this.canAllocate = canAllocate;
    }
    
    public void setCommonSupplier(boolean commonSupplier) {
        isCommonSupplier = commonSupplier;
    }
    
    public void setReason(String reason) {
        this.reason = reason;
    }
    
    public void setSelected(boolean selected) {
        isSelected = selected;
    }
    
    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }
    
    public void setStoreLogo(String storeLogo) {
        this.storeLogo = storeLogo;
    }
    
    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }
    
    public String getSupplierArea() {
        return supplierArea;
    }
    
    public void setSupplierArea(String supplierArea) {
        this.supplierArea = supplierArea;
    }
}
