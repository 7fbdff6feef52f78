/*
 * Represents one page of records as parsed by Gson, holding the page's own counters and flags
 * alongside the list of RecordsBean entries it carries. Gson fills the fields directly by field
 * name except where @SerializedName gives another JSON key, and callers read them back through the
 * getters. isEmpty gives a null-safe check on the record list, and RecordsBean adds a per-record
 * selection flag and a prize-type test on top of the parsed values.
 */
package com.velrovex.profile.lottery.record.bean;

import android.os.Bundle;

import com.velrovex.base.bean.ICECBaseBean;

import diff.DiffItem;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class CECLanvaNorBean implements ICECBaseBean {

    /**
     * Paging defaults offered to callers: page index 0 and 20 records per page.
     */
    public static final int DEFAULT_START_PAGE = 0;
    public static final int DEFAULT_PAGE_SIZE = 20;

    /**
     * These counters come straight from the response and are only stored and returned; nothing
     * here checks that totalPages, totalElements, numberOfElements and the size of records agree.
     */
    private int number;
    private int size;
    private int totalPages;
    private int totalElements;
    private boolean isLast;
    private int numberOfElements;
    private boolean isFirst;
    private List<RecordsBean> records;

    public int getNumber() {
        return number;
    }

    public int getSize() {
        return size;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public int getTotalElements() {
        return totalElements;
    }

    public boolean isLast() {
        return isLast;
    }

    public int getNumberOfElements() {
        return numberOfElements;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public List<RecordsBean> getRecords() {
        return records;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public void setTotalElements(int totalElements) {
        this.totalElements = totalElements;
    }

    public void setLast(boolean last) {
        this.isLast = last;
    }

    public void setNumberOfElements(int numberOfElements) {
        this.numberOfElements = numberOfElements;
    }

    public void setFirst(boolean first) {
        this.isFirst = first;
    }

    public void setRecords(List<RecordsBean> records) {
        this.records = records;
    }

    /**
     * True both when records is null, for example when the JSON carried no records key, and when
     * the list is empty, so callers can test this before iterating getRecords() without a null
     * check.
     */
    public boolean isEmpty(){
        return null == records || records.isEmpty();
    }

    /**
     * One record in the page, also exposed to list diffing through DiffItem.
     */
    public static class RecordsBean implements  ICECBaseBean, DiffItem {

        private String id;
        private long createdDate;
        private String ticketId;
        private String orderId;
        private String prizeId;
        /**
         * The JSON key is drawId; the Java field can be renamed freely, but changing the
         * annotation value stops this field from being filled.
         */
        @SerializedName("drawId")
        private String lotteryDrawIdentify;
        private String prizeType;

        private String activityLabelUri;
        private String statusDesc;

        /**
         * Filled from the JSON key prizeName, not from a key named after the field.
         */
        @SerializedName("prizeName")
        private String prizeDescription;
        /**
         * Filled from the JSON key prizeDetailImgUri; getImgUrl returns this value.
         */
        @SerializedName("prizeDetailImgUri")
        private String imgUrl;

        /**
         * Starts false; Gson sets it only if the response has an isSelect key, otherwise it
         * changes only through setSelect.
         */
        private boolean isSelect;
        @Override
        public Bundle getChangePayload(DiffItem newItem) {
            return null;
        }

        public String getId() {
            return id;
        }

        public long getCreatedDate() {
            return createdDate;
        }

        public String getTicketId() {
            return ticketId;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getPrizeId() {
            return prizeId;
        }


        public String getPrizeType() {
            return prizeType;
        }


        public String getPrizeDescription() {
            return prizeDescription;
        }

        public String getImgUrl() {
            return imgUrl;
        }


        /**
         * Case-sensitive match on exactly "ENTITY"; calling equals on the literal means a null
         * prizeType simply yields false.
         */
        public boolean isReal() {
            return "ENTITY".equals(getPrizeType());
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setCreatedDate(long createdDate) {
            this.createdDate = createdDate;
        }

        public void setTicketId(String ticketId) {
            this.ticketId = ticketId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public void setPrizeId(String prizeId) {
            this.prizeId = prizeId;
        }

        public String getLotteryDrawIdentify() {
            return lotteryDrawIdentify;
        }

        public void setLotteryDrawIdentify(String lotteryDrawIdentify) {
            this.lotteryDrawIdentify = lotteryDrawIdentify;
        }

        public void setPrizeType(String prizeType) {
            this.prizeType = prizeType;
        }

        public void setPrizeDescription(String prizeDescription) {
            this.prizeDescription = prizeDescription;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }


        @Override
        public String getItemSameId() {
            return null;
        }

        public String getActivityLabelUri() {
            return activityLabelUri;
        }

        public void setActivityLabelUri(String activityLabelUri) {
            this.activityLabelUri = activityLabelUri;
        }

        public String getStatusDesc() {
            return statusDesc;
        }

        public void setStatusDesc(String statusDesc) {
            this.statusDesc = statusDesc;
        }
    }

}
