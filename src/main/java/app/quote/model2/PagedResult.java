/*
 * Holds one page of shared quotes together with the paging data that came with it, such as page
 * number, last-page flag, page size and totals. Only the list, the page number and the last-page
 * flag are readable from outside. Each SharedQuote bundles car, company, price and display
 * details, but only the car, ids, dates and share time have getters. The date, month, this-year
 * and month-boundary values also have setters, so they can be assigned after the item is built.
 */
package app.quote.model2;

import android.os.Bundle;

import diff.DiffItem;

import java.io.Serializable;
import java.util.List;

public class PagedResult implements Serializable {

    /**
     * Items on this page; getContent returns this same list reference, so changes made through it
     * show here.
     */
    private List<SharedQuote> content;
    private boolean isFirst;
    private boolean isLast;
    /**
     * Position of this page within the full result, as it came with the data.
     */
    private int number;
    private int numberOfElements;
    private int size;
    private int totalElements;
    private int totalPages;

    public List<SharedQuote> getContent() {
        return content;
    }

    public int getNumber() {
        return number;
    }

    public boolean isLast() {
        return isLast;
    }

    /**
     * One shared quote as a list entry; it meets the DiffItem contract through getChangePayload
     * and getItemSameId.
     */
    public static class SharedQuote implements DiffItem {
        private CarInfo2 carInfo;
        private String carOwnerQuoteId;
        private String date;
        private String month;
        /**
         * The month-boundary flags default to false and change only through their setters, unlike
         * most fields here, which have no setter.
         */
        private boolean isFirstItemOfTheMonth;
        private boolean isLastItemOfTheMonth;
        private boolean isThisYear;
        private long sharedAt;

        @Override
        public Bundle getChangePayload(DiffItem other) {
            return null;
        }

        @Override
        public String getItemSameId() {
            return null;
        }

        public CarInfo2 getCarInfo() {
            return carInfo;
        }

        public String getCarOwnerQuoteId() {
            return carOwnerQuoteId;
        }

        public String getDate() {
            return date;
        }

        public String getMonth() {
            return month;
        }

        /**
         * Share time as a raw long; any date or month text is kept separately in date and month.
         */
        public long getSharedAt() {
            return sharedAt;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public boolean isFirstItemOfTheMonth() {
            return isFirstItemOfTheMonth;
        }

        public boolean isLastItemOfTheMonth() {
            return isLastItemOfTheMonth;
        }

        public void setFirstItemOfTheMonth(boolean firstItemOfTheMonth) {
            isFirstItemOfTheMonth = firstItemOfTheMonth;
        }

        public void setLastItemOfTheMonth(boolean lastItemOfTheMonth) {
            isLastItemOfTheMonth = lastItemOfTheMonth;
        }

        public void setMonth(String month) {
            this.month = month;
        }

        public void setThisYear(boolean thisYear) {
            isThisYear = thisYear;
        }

        private List<Object> userNeeds;
        private CompanyInfo company;
        private Prices prices;
        private DisplaySetting displaySetting;
        private String draftId;
        private String inquiryId;
        private int expiresIn;
        private String remark;
        private String userLoginId;

        /**
         * Price breakdown, with each amount and rate kept as an int.
         */
        public static class Prices implements Serializable {
            private int actualPrice;
            private int discount;
            private int discountRate;
            private int rateOf4s;
            private int rateOfPurchase;
            private int reduction;
            private int totalCount;
            private int totalHourFee;
            private int totalPrice;
        }

        /**
         * Display flags stored as ints rather than booleans.
         */
        public static class DisplaySetting implements Serializable {
            private int showCarModelName;
            private int showMileage;
            private int showVin;
        }

        public static class CompanyInfo implements Serializable {
            private String companyId;
            private String companyName;
        }

        /**
         * Car details for a shared quote; mileage is held as an int alongside the string fields.
         */
        public static class CarInfo2 implements Serializable {
            private String carModelName;
            private String license;
            private int mileage;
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
        }
    }
}
