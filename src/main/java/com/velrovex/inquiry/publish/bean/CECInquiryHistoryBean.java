/*
 * Response wrapper for an inquiry history list: a list of records, each holding car brand, model,
 * VIN, inquiry id, update time and two flags. Each record also acts as an adapter item through
 * DiffItem and MultiItemEntity. It reports one fixed item type and supplies no diff identity and
 * no payload.
 */
package com.velrovex.inquiry.publish.bean;

import android.os.Bundle;

import com.velrovex.base.bean.ICECBaseBean;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import diff.DiffItem;

import java.util.List;

public class CECInquiryHistoryBean implements ICECBaseBean {

    /**
     * Stays null until it is set, so callers must handle a missing list as well as an empty one.
     */
    private List<RecordsBean> records;

    public List<RecordsBean> getRecords() {
        return records;
    }

    public void setRecords(List<RecordsBean> records) {
        this.records = records;
    }

    /**
     * Plain fields with getters and setters; only the three interface methods at the end carry
     * behaviour.
     */
    public static class RecordsBean implements ICECBaseBean, DiffItem, MultiItemEntity {

        private String carBrandName;
        private String carBrandId;
        private String carModel;
        private String saleModelName;
        private String brandLogo;
        private String inquiryId;
        private long updatedAt;
        private String vin;
        /**
         * Both booleans default to false when not set.
         */
        private boolean isDisabled;

        private boolean isSimpleDemand;

        public String getCarBrandName() {
            return carBrandName;
        }

        public void setCarBrandName(String carBrandName) {
            this.carBrandName = carBrandName;
        }

        public String getCarBrandId() {
            return carBrandId;
        }

        public void setCarBrandId(String carBrandId) {
            this.carBrandId = carBrandId;
        }

        public String getCarModel() {
            return carModel;
        }

        public void setCarModel(String carModel) {
            this.carModel = carModel;
        }

        public String getSaleModelName() {
            return saleModelName;
        }

        public void setSaleModelName(String saleModelName) {
            this.saleModelName = saleModelName;
        }

        public String getBrandLogo() {
            return brandLogo;
        }

        public void setBrandLogo(String brandLogo) {
            this.brandLogo = brandLogo;
        }

        public String getInquiryId() {
            return inquiryId;
        }

        public void setInquiryId(String inquiryId) {
            this.inquiryId = inquiryId;
        }

        public long getUpdatedAt() {
            return updatedAt;
        }

        public void setUpdatedAt(long updatedAt) {
            this.updatedAt = updatedAt;
        }

        public String getVin() {
            return vin;
        }

        public void setVin(String vin) {
            this.vin = vin;
        }

        public boolean isDisabled() {
            return isDisabled;
        }

        public void setDisabled(boolean disabled) {
            isDisabled = disabled;
        }

        public boolean isSimpleDemand() {
            return isSimpleDemand;
        }

        public void setSimpleDemand(boolean simpleDemand) {
            isSimpleDemand = simpleDemand;
        }

        /**
         * Returns null for every record, so no record supplies an identity key to the diff logic.
         */
        @Override
        public String getItemSameId() {
            return null;
        }

        /**
         * Returns null for every pair, so no partial-change payload is ever offered.
         */
        @Override
        public Bundle getChangePayload(DiffItem another) {
            return null;
        }

        @Override
        public int getItemType() {
            // Every record reports the same item type, so a multi-type adapter shows all of them
            // with the single layout registered for this value.
            return 65538;
        }
    }
}
