/*
 * Carries two supplier lists in one response: commonSuppliers, whose entries hold a store id and
 * name, and restSuppliers, whose entries add a nextWeekday string to the same id and name. Both
 * lists are plain references that stay null until set, and each getter returns the exact list
 * object that was stored, so a change made through one holder is seen by every other holder.
 */
package com.velrovex.inquiry.publish.publish.bean;

import com.velrovex.base.bean.ICECBaseBean;

import java.util.List;

/**
 * @function : 返回常用供应商信息bean
 */

public class CECCommonSupplierResponseBean implements ICECBaseBean {
    
    private List<CommonSuppliersBean> commonSuppliers;
    private List<RestSuppliersBean>   restSuppliers;
    
    
    /**
     * Entry type of commonSuppliers; both fields stay null unless set.
     */
    public static class CommonSuppliersBean implements ICECBaseBean {
        
        private String storeId;
        private String storeName;
        
        
        public String getStoreId() {
            return storeId;
        }
        
        public String getStoreName() {
            return storeName;
        }
        
        public void setStoreId(String storeId) {
            this.storeId = storeId;
        }
        
        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }
    }
    
    public static class RestSuppliersBean implements ICECBaseBean {
        
        /**
         * Kept as a raw string; nothing here parses it or checks its format.
         */
        private String nextWeekday;
        private String storeId;
        private String storeName;
        
        public String getNextWeekday() {
            return nextWeekday;
        }
        
        public String getStoreId() {
            return storeId;
        }
        
        public String getStoreName() {
            return storeName;
        }
        
        public void setNextWeekday(String nextWeekday) {
            this.nextWeekday = nextWeekday;
        }
        
        public void setStoreId(String storeId) {
            this.storeId = storeId;
        }
        
        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }
    }
    
    
    public List<CommonSuppliersBean> getCommonSuppliers() {
        return commonSuppliers;
    }
    
    public List<RestSuppliersBean> getRestSuppliers() {
        return restSuppliers;
    }
    
    /**
     * Stores the given reference without copying it, so passing null clears the list.
     */
    public void setCommonSuppliers(List<CommonSuppliersBean> commonSuppliers) {
        this.commonSuppliers = commonSuppliers;
    }
    
    public void setRestSuppliers(List<RestSuppliersBean> restSuppliers) {
        this.restSuppliers = restSuppliers;
    }
}
