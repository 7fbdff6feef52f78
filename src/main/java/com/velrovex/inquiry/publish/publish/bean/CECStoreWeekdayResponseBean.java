/*
 * Holds the stores the server returns with their working-day state. Each entry gives a store's id
 * and name, whether today is a working day for it, and a long for its next working day.
 */
package com.velrovex.inquiry.publish.publish.bean;

import com.velrovex.base.bean.ICECBaseBean;

import java.util.List;

/**
 * Working-day state of the queried stores.
 */
public class CECStoreWeekdayResponseBean implements ICECBaseBean {

    /**
     * Stays null until set, so readers need a null check before iterating.
     */
    private List<StoresBean> stores;

    public List<StoresBean> getStores() {
        return stores;
    }

    public void setStores(List<StoresBean> stores) {
        this.stores = stores;
    }

    public static class StoresBean implements ICECBaseBean {
        private String storeId;
        private String storeName;
        private boolean todayIsWeekday;
        /**
         * Primitive fields fall back to false and 0 when never set, so a 0 here cannot be told
         * apart from a missing value.
         */
        private long nextWeekday;

        public String getStoreId() {
            return storeId;
        }

        public void setStoreId(String storeId) {
            this.storeId = storeId;
        }

        public String getStoreName() {
            return storeName;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }

        public boolean isTodayIsWeekday() {
            return todayIsWeekday;
        }

        public void setTodayIsWeekday(boolean todayIsWeekday) {
            this.todayIsWeekday = todayIsWeekday;
        }

        public long getNextWeekday() {
            return nextWeekday;
        }

        public void setNextWeekday(long nextWeekday) {
            this.nextWeekday = nextWeekday;
        }
    }
}
