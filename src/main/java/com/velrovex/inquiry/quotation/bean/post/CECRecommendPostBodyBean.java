/*
 * Models a recommendation request body: an inquiry id and a city geo id fixed by the constructor,
 * plus a list of recommended items set later. Each item pairs product, quotation-product and store
 * ids with a float price and an int quantity; nothing is validated or copied.
 */
package com.velrovex.inquiry.quotation.bean.post;

import com.velrovex.base.bean.ICECBaseBean;

import java.util.List;

/**
 * There is no no-argument constructor, so every instance starts with both ids supplied by the
 * caller.
 */
public class CECRecommendPostBodyBean implements ICECBaseBean {
    private String cityGeoId;
    private String inquiryId;
    /**
     * Null until setRecommendItems is called.
     */
    private List<ItemsBean> recommendItems;

    public CECRecommendPostBodyBean(String inquiryId, String cityGeoId) {
        this.inquiryId = inquiryId;
        this.cityGeoId = cityGeoId;
    }

    public String getCityGeoId() {
        return cityGeoId;
    }

    public String getInquiryId() {
        return inquiryId;
    }

    public List<ItemsBean> getRecommendItems() {
        return recommendItems;
    }

    public void setCityGeoId(String cityGeoId) {
        this.cityGeoId = cityGeoId;
    }

    public void setInquiryId(String inquiryId) {
        this.inquiryId = inquiryId;
    }

    public void setRecommendItems(List<ItemsBean> recommendItems) {
        this.recommendItems = recommendItems;
    }

    /**
     * The price is a float, so a value such as 0.1 is held only approximately; quantity defaults
     * to 0.
     */
    public static class ItemsBean implements ICECBaseBean {
        private float price;
        private String productId;
        private int quantity;
        private String quotationProductId;
        private String storeId;

        public float getPrice() {
            return price;
        }

        public String getProductId() {
            return productId;
        }

        public int getQuantity() {
            return quantity;
        }

        public String getQuotationProductId() {
            return quotationProductId;
        }

        public String getStoreId() {
            return storeId;
        }

        public void setPrice(float price) {
            this.price = price;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public void setQuotationProductId(String quotationProductId) {
            this.quotationProductId = quotationProductId;
        }

        public void setStoreId(String storeId) {
            this.storeId = storeId;
        }
    }
}
