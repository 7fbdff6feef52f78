/*
 * Models a request body as plain mutable beans: top-level identifier and channel strings, a list
 * of line items, and a list of invoice settings. Callers fill an instance through its setters and
 * read it back through its getters. No method validates, copies or derives anything, so each field
 * holds exactly what was last set. Reference fields start null, and numeric and boolean fields
 * start at zero and false until set. Each line item can hold a list of quote adjustments, and each
 * invoice setting carries a tax rate of its own, apart from the one on each item.
 */
package com.velrovex.inquiry.quotation.bean.post;

import com.velrovex.base.bean.ICECBaseBean;
import com.velrovex.platform.bean.CECServiceLabel;

import java.io.Serializable;
import java.util.List;

import app.promotion.Promotion;

/**
 * Getters return the stored reference itself, so a list obtained from getItems or
 * getOpenInvoiceConfig is the same object the caller passed to the setter, and later changes to it
 * are seen here.
 */
public class CECFavourDetailPostBodyBean implements ICECBaseBean {
    /**
     * Channel and origin are plain strings rather than enum types, so any value is stored without
     * checking.
     */
    private String cartChannelEnum;
    private String cartFromEnum;
    private String groupBuyingId;
    private String inquiryId;
    /**
     * Null until setItems is called; a null or empty list is stored as given, with no default list
     * put in its place.
     */
    private List<ItemsBean> items;
    /**
     * Invoice settings sit in their own list beside the items, and each entry carries its own
     * taxRate.
     */
    private List<OpenInvoiceConfigBean> openInvoiceConfig;
    private String presellActivityId;

    public String getCartChannelEnum() {
        return cartChannelEnum;
    }

    public String getCartFromEnum() {
        return cartFromEnum;
    }

    public String getGroupBuyingId() {
        return groupBuyingId;
    }

    public String getInquiryId() {
        return inquiryId;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public List<OpenInvoiceConfigBean> getOpenInvoiceConfig() {
        return openInvoiceConfig;
    }

    public String getPresellActivityId() {
        return presellActivityId;
    }


    public void setCartChannelEnum(String cartChannelEnum) {
        this.cartChannelEnum = cartChannelEnum;
    }

    public void setCartFromEnum(String cartFromEnum) {
        this.cartFromEnum = cartFromEnum;
    }

    public void setGroupBuyingId(String groupBuyingId) {
        this.groupBuyingId = groupBuyingId;
    }

    public void setInquiryId(String inquiryId) {
        this.inquiryId = inquiryId;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public void setOpenInvoiceConfig(List<OpenInvoiceConfigBean> openInvoiceConfig) {
        this.openInvoiceConfig = openInvoiceConfig;
    }

    public void setPresellActivityId(String presellActivityId) {
        this.presellActivityId = presellActivityId;
    }


    /**
     * One line item of the body. The prices are held as strings while taxRate is a double and
     * quantity and dispatchTime are ints, so any arithmetic on prices means parsing them first.
     */
    public static class ItemsBean implements ICECBaseBean {
        private String partItemType;
        private String atPrice;
        private String btPrice;
        private String buyerAtPrice;
        private String buyerBtPrice;
        private String buyerPrice;
        private String choiceFaclityId;
        private String choiceFaclityName;
        private int dispatchTime;
        /**
         * Both flags default to false and are read only through isIsCheckInventory and
         * isIsDispatch, so code that looks for isCheckInventory() or isDispatch() will not find
         * them.
         */
        private boolean isCheckInventory;
        private boolean isDispatch;
        private String objectId;
        private String postageStatus;
        private String price;
        private String productId;
        private String productName;
        private String quality;
        private String qualityName;
        /**
         * Stays 0 when never set, and the same holds for dispatchTime; nothing here rejects zero
         * or negative values.
         */
        private int quantity;
        /**
         * Defaults to 0.0; it is a double, unlike the string price fields beside it.
         */
        private double taxRate;
        private String quotedId;
        private String quotedUserId;
        private String quotedUserName;
        private String quotedUserTel;
        /**
         * itemAttrs and presents are untyped lists of Object, so their elements have no
         * compile-time shape and readers must cast them.
         */
        private List<Object> itemAttrs;
        /**
         * Null until setPromotions is called; the list is stored by reference.
         */
        private List<Promotion> promotions;
        private List<Object> presents;
        private List<QuoteAdjustmentBean> quoteAdjustments;
        /**
         * Its getter sits first in the class, ahead of the others, but it behaves like every other
         * accessor here.
         */
        private List<CECServiceLabel> afterSalesPolicys;

        public List<CECServiceLabel> getAfterSalesPolicys() {
            return afterSalesPolicys;
        }

        public String getPartItemType() {
            return partItemType;
        }

        public String getAtPrice() {
            return atPrice;
        }

        public String getBtPrice() {
            return btPrice;
        }

        public String getBuyerAtPrice() {
            return buyerAtPrice;
        }

        public String getBuyerBtPrice() {
            return buyerBtPrice;
        }

        public String getBuyerPrice() {
            return buyerPrice;
        }

        public String getChoiceFaclityId() {
            return choiceFaclityId;
        }

        public String getChoiceFaclityName() {
            return choiceFaclityName;
        }

        public int getDispatchTime() {
            return dispatchTime;
        }

        public boolean isIsCheckInventory() {
            return isCheckInventory;
        }

        public boolean isIsDispatch() {
            return isDispatch;
        }

        public String getObjectId() {
            return objectId;
        }

        public String getPostageStatus() {
            return postageStatus;
        }

        public String getPrice() {
            return price;
        }

        public String getProductId() {
            return productId;
        }

        public String getProductName() {
            return productName;
        }

        public String getQuality() {
            return quality;
        }

        public String getQualityName() {
            return qualityName;
        }

        public int getQuantity() {
            return quantity;
        }

        public double getTaxRate() {
            return taxRate;
        }

        public String getQuotedId() {
            return quotedId;
        }

        public String getQuotedUserId() {
            return quotedUserId;
        }

        public String getQuotedUserName() {
            return quotedUserName;
        }

        public String getQuotedUserTel() {
            return quotedUserTel;
        }

        public List<Object> getItemAttrs() {
            return itemAttrs;
        }

        public List<Promotion> getPromotions() {
            return promotions;
        }

        public List<Object> getPresents() {
            return presents;
        }

        public List<QuoteAdjustmentBean> getQuoteAdjustments() {
            return quoteAdjustments;
        }

        /**
         * As with every setter in this bean, the list reference is stored directly, so the caller
         * and this bean share one list.
         */
        public void setAfterSalesPolicys(List<CECServiceLabel> afterSalesPolicys) {
            this.afterSalesPolicys = afterSalesPolicys;
        }

        public void setAtPrice(String atPrice) {
            this.atPrice = atPrice;
        }

        public void setBtPrice(String btPrice) {
            this.btPrice = btPrice;
        }

        public void setBuyerAtPrice(String buyerAtPrice) {
            this.buyerAtPrice = buyerAtPrice;
        }

        public void setBuyerBtPrice(String buyerBtPrice) {
            this.buyerBtPrice = buyerBtPrice;
        }

        public void setBuyerPrice(String buyerPrice) {
            this.buyerPrice = buyerPrice;
        }

        public void setChoiceFaclityId(String choiceFaclityId) {
            this.choiceFaclityId = choiceFaclityId;
        }

        public void setChoiceFaclityName(String choiceFaclityName) {
            this.choiceFaclityName = choiceFaclityName;
        }

        public void setDispatchTime(int dispatchTime) {
            this.dispatchTime = dispatchTime;
        }

        public void setIsCheckInventory(boolean isCheckInventory) {
            this.isCheckInventory = isCheckInventory;
        }

        public void setIsDispatch(boolean isDispatch) {
            this.isDispatch = isDispatch;
        }

        public void setObjectId(String objectId) {
            this.objectId = objectId;
        }

        public void setPartItemType(String partItemType) {
            this.partItemType = partItemType;
        }

        public void setPostageStatus(String postageStatus) {
            this.postageStatus = postageStatus;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public void setQuality(String quality) {
            this.quality = quality;
        }

        public void setQualityName(String qualityName) {
            this.qualityName = qualityName;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public void setTaxRate(double taxRate) {
            this.taxRate = taxRate;
        }

        public void setQuotedId(String quotedId) {
            this.quotedId = quotedId;
        }

        public void setQuotedUserId(String quotedUserId) {
            this.quotedUserId = quotedUserId;
        }

        public void setQuotedUserName(String quotedUserName) {
            this.quotedUserName = quotedUserName;
        }

        public void setQuotedUserTel(String quotedUserTel) {
            this.quotedUserTel = quotedUserTel;
        }

        public void setItemAttrs(List<Object> itemAttrs) {
            this.itemAttrs = itemAttrs;
        }

        public void setPromotions(List<Promotion> promotions) {
            this.promotions = promotions;
        }

        public void setPresents(List<Object> presents) {
            this.presents = presents;
        }

        public void setQuoteAdjustments(List<QuoteAdjustmentBean> quoteAdjustments) {
            this.quoteAdjustments = quoteAdjustments;
        }

        /**
         * Adjustment entry with setters only: no getters are declared, so the values put here
         * cannot be read back through this class's methods. adjustmentType has no setter and keeps
         * its initial value in every instance.
         */
        public static class QuoteAdjustmentBean implements Serializable {
            private String adjustmentType = "NAIL_BOX";
            private String buyyerAdjustment;
            private String invoiceType;
            private String sellerAdjustment;

            /**
             * Stores the value in the field spelled buyyerAdjustment; anything that maps by field
             * name sees that spelling, not buyerAdjustment.
             */
            public void setBuyerAdjustment(String buyyerAdjustment) {
                this.buyyerAdjustment = buyyerAdjustment;
            }

            public void setInvoiceType(String invoiceType) {
                this.invoiceType = invoiceType;
            }

            public void setSellerAdjustment(String sellerAdjustment) {
                this.sellerAdjustment = sellerAdjustment;
            }
        }
    }


    /**
     * Invoice setting keyed by productStoreId. Its taxRate is independent of ItemsBean.taxRate,
     * and nothing here keeps the two in step.
     */
    public static class OpenInvoiceConfigBean implements ICECBaseBean {

        private String openInvoiceType;
        private String priceType;
        private String productStoreId;
        /**
         * Defaults to 0.0 until setTaxRate is called.
         */
        private double taxRate;

        public String getOpenInvoiceType() {
            return openInvoiceType;
        }

        public String getPriceType() {
            return priceType;
        }

        public String getProductStoreId() {
            return productStoreId;
        }

        public double getTaxRate() {
            return taxRate;
        }


        public void setOpenInvoiceType(String openInvoiceType) {
            this.openInvoiceType = openInvoiceType;
        }

        public void setPriceType(String priceType) {
            this.priceType = priceType;
        }

        public void setProductStoreId(String productStoreId) {
            this.productStoreId = productStoreId;
        }

        public void setTaxRate(double taxRate) {
            this.taxRate = taxRate;
        }
    }
}
