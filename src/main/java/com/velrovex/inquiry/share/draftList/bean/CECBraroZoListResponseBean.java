/*
 * Holds one page of the draft list response: paging metadata plus the rows in content. Each
 * ContentBean carries draft and inquiry ids, a month label, month-edge flags and a nested
 * CarInfoBean. The list activity reads number and content. It rewrites isFirstItemOfTheMonth and
 * isLastItemOfTheMonth on rows where two pages meet, so those flags can change after the bean is
 * built. Accessors store and return fields as they are, except getMonth, which turns null into an
 * empty string.
 */
package com.velrovex.inquiry.share.draftList.bean;

import android.os.Bundle;

import com.velrovex.base.bean.ICECBaseBean;

import diff.DiffItem;

import java.util.List;

@SuppressWarnings("unused")
public class CECBraroZoListResponseBean implements ICECBaseBean {

    /**
     * May be null. The activity checks for null and for an empty list separately, and treats an
     * empty list as the end of the data.
     */
    private List<ContentBean> content;
    private boolean isFirst;
    private boolean isLast;
    /**
     * Used as a zero-based page index. The activity multiplies it by the page size to find where
     * the page starts, and treats 0 as a fresh first page when deciding on the footer.
     */
    private int number;
    private int numberOfElements;
    private int size;
    private int totalElements;
    private int totalPages;

    public List<ContentBean> getContent() {
        return content;
    }

    public int getNumber() {
        return number;
    }

    public int getNumberOfElements() {
        return numberOfElements;
    }

    public int getSize() {
        return size;
    }

    public int getTotalElements() {
        return totalElements;
    }

    public int getTotalPages() {
        return totalPages;
    }

    /**
     * The boolean accessors add an "is" prefix to field names that already start with "is".
     */
    public boolean isIsFirst() {
        return isFirst;
    }

    public boolean isIsLast() {
        return isLast;
    }

    public void setContent(List<ContentBean> content) {
        this.content = content;
    }

    public void setIsFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }

    public void setIsLast(boolean isLast) {
        this.isLast = isLast;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setNumberOfElements(int numberOfElements) {
        this.numberOfElements = numberOfElements;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setTotalElements(int totalElements) {
        this.totalElements = totalElements;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    /**
     * One draft row in the list. The same instances are kept in the adapter and are changed in
     * place when pages are merged.
     */
    @SuppressWarnings("unused")
    public static class ContentBean implements DiffItem, ICECBaseBean {

        private CarInfoBean carInfo;
        private String date;
        private String draftId;
        private String inquiryId;
        /**
         * These two flags mark the first and last row of a month group. The activity sets them at
         * page joins: first is cleared on a new page's head when the month continues, and last is
         * set on the tail when the month changes or nothing follows.
         */
        private boolean isFirstItemOfTheMonth;
        private boolean isLastItemOfTheMonth;
        private boolean isThisYear;
        private String month;
        private long sharedAt;
        private String userLoginId;

        public CarInfoBean getCarInfo() {
            return carInfo;
        }

        /**
         * Returns null for every row, so no row supplies an identity to DiffItem.
         */
        @Override
        public String getItemSameId() {
            return null;
        }

        /**
         * No row supplies a change payload either.
         */
        @Override
        public Bundle getChangePayload(DiffItem other) {
            return null;
        }

        public String getDate() {
            return date;
        }

        public String getDraftId() {
            return draftId;
        }

        public String getInquiryId() {
            return inquiryId;
        }

        /**
         * The empty-string default means the activity's month comparison never sees null.
         */
        public String getMonth() {
            return month == null ? "" : month;
        }

        public long getSharedAt() {
            return sharedAt;
        }

        public String getUserLoginId() {
            return userLoginId;
        }

        public boolean isFirstItemOfTheMonth() {
            return isFirstItemOfTheMonth;
        }

        public boolean isLastItemOfTheMonth() {
            return isLastItemOfTheMonth;
        }

        public boolean isThisYear() {
            return isThisYear;
        }

        public void setCarInfo(CarInfoBean carInfo) {
            this.carInfo = carInfo;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setDraftId(String draftId) {
            this.draftId = draftId;
        }

        /**
         * The setter names drop the "is" prefix that the field and getter use.
         */
        public void setFirstItemOfTheMonth(boolean firstItemOfTheMonth) {
            isFirstItemOfTheMonth = firstItemOfTheMonth;
        }

        public void setInquiryId(String inquiryId) {
            this.inquiryId = inquiryId;
        }

        public void setLastItemOfTheMonth(boolean lastItemOfTheMonth) {
            isLastItemOfTheMonth = lastItemOfTheMonth;
        }

        public void setMonth(String month) {
            this.month = month;
        }

        public void setSharedAt(long sharedAt) {
            this.sharedAt = sharedAt;
        }

        public void setThisYear(boolean thisYear) {
            isThisYear = thisYear;
        }

        public void setUserLoginId(String userLoginId) {
            this.userLoginId = userLoginId;
        }

        /**
         * Vehicle details for a draft, kept as plain strings with no checks on their contents.
         */
        public static class CarInfoBean implements ICECBaseBean {

            private String carModelName;
            private String license;
            private String provinceCode;
            private String vin;

            public String getCarModelName() {
                return carModelName;
            }

            public String getLicense() {
                return license;
            }

            public String getProvinceCode() {
                return provinceCode;
            }

            public String getVin() {
                return vin;
            }

            public void setCarModelName(String carModelName) {
                this.carModelName = carModelName;
            }

            public void setLicense(String license) {
                this.license = license;
            }

            public void setProvinceCode(String provinceCode) {
                this.provinceCode = provinceCode;
            }

            public void setVin(String vin) {
                this.vin = vin;
            }
        }
    }
}
