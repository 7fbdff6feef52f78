/*
 * One order line item parsed from JSON, covering product, brand, pricing, after-sale, insurance,
 * media and dispatch data. Its only logic is getDisplayDispatch, which builds a dispatch line with
 * a coloured prefix and caches it. It implements DiffItem but returns null for both identity and
 * change payload. The nested ImageAndDescInfosShema describes one media entry with its description
 * and type.
 */
package com.velrovex.order.detail.bean;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.velrovex.base.bean.ICECBaseBean;
import com.velrovex.base.util.ResourceUtils;
import com.velrovex.platform.bean.CECServiceLabel;

import diff.DiffItem;

import java.util.List;

import app.analytics2.OrderStrings;

import app.quote.model.SuiteDetailInfo;

import com.google.gson.annotations.SerializedName;

public class CECOrderItem implements DiffItem {

    /**
     * 新的售后政策
     */
    @SerializedName("newAfterSalePolicy")
    private List<CECServiceLabel> afterSalePolicy;
    /**
     * 已完成售后数量
     */
    private int aftersaleCompletedQuantity;
    private List<String> asIds;
    private String assurePolicyStatus;
    /**
     * 保价类型
     */
    private String assurePolicyTypes;
    private String brandId;
    private String brandName;
    private boolean canBuyAgain;
    /**
     * 发货仓库名
     */
    private String deliverInventory;
    private String description;
    private String descriptions;
    /**
     * 履约时长
     */
    private String dispatchTime;
    /**
     * Cache filled by getDisplayDispatch. Once it is non-empty it is returned unchanged, even if
     * the dispatch fields change later.
     */
    private CharSequence displayDispatch;
    private List<ImageAndDescInfosShema> imageAndDescInfos;
    private String imageUri;
    /**
     * 保险
     */
    private List<CECOrderDetailInsuranceBean> insurancePolicys;
    private boolean isAllApplyAfterSale;
    /**
     * 是否有保价政策
     */
    private boolean isAssurePolicy;
    private boolean isDispatch;
    /**
     * 落地价
     */
    private boolean isLandedPrice;
    private boolean isReplacement;

    /**
     * 可继续申请售后
     */
    private boolean isApplyAfterSale = true;

    private String nailBoxFee;
    private CECOrderItemPayment orderItemPayment;
    private String orderItemSeqId;
    private String originOeNumber;
    private List<String> originalPartsNums;
    private String originalSource;
    private String partsNumTrim;
    private String productId;
    private String productName;
    private String qualityName;
    private int quantity;
    private String salePrice;
    private String statusId;
    private SuiteDetailInfo suiteDetailInfo;

    /**
     * Returns the cached text when present. Otherwise, when dispatch is on and a warehouse name
     * exists, it fills OrderStrings.dispatchFormat with the warehouse and dispatch time and
     * colours characters 0 to 4 grey (#ff666666). That formatted text must be at least five
     * characters long, or setSpan throws. In every other case it returns the string form of
     * Uri.EMPTY and caches nothing, so the next call builds the text again.
     */
    public CharSequence getDisplayDispatch() {
        if(!TextUtils.isEmpty(displayDispatch)){
            return displayDispatch;
        }
        if (isDispatch() && !TextUtils.isEmpty(getDeliverInventory())) {
            // A null dispatchTime is formatted as the text "null".
            String text = String.format(ResourceUtils.getStringById(OrderStrings.dispatchFormat), getDeliverInventory(), getDispatchTime());
            displayDispatch = new SpannableString(text);
            SpannableString spannableString = (SpannableString) displayDispatch;
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#ff666666"));
            int length = 5;
            spannableString.setSpan(colorSpan, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return displayDispatch;
        }
      return Uri.EMPTY.toString();
    }

    public List<CECServiceLabel> getAfterSalePolicy() {
        return afterSalePolicy;
    }

    public int getAftersaleCompletedQuantity() {
        return aftersaleCompletedQuantity;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getDescriptions() {
        return descriptions;
    }

    public String getDispatchTime() {
        return dispatchTime;
    }

    public String getDeliverInventory() {
        return deliverInventory;
    }

    /**
     * A null payload gives diff consumers no partial-update data for this item.
     */
    @Override
    public Bundle getChangePayload(DiffItem newItem) {
        return null;
    }

    /**
     * Null identity means items cannot be matched to one another by id during diffing.
     */
    @Override
    public String getItemSameId() {
        return null;
    }

    public List<ImageAndDescInfosShema> getImageAndDescInfos() {
        return imageAndDescInfos;
    }

    public List<CECOrderDetailInsuranceBean> getInsurancePolicys() {
        return insurancePolicys;
    }

    public CECOrderItemPayment getOrderItemPayment() {
        return orderItemPayment;
    }

    public String getOrderItemSeqId() {
        return orderItemSeqId;
    }

    public String getOriginOeNumber() {
        return originOeNumber;
    }

    public List<String> getOriginalPartsNums() {
        return originalPartsNums;
    }

    public String getPartsNumTrim() {
        return partsNumTrim;
    }

    /**
     * CECOrderDetail.getSkuName joins these names with commas.
     */
    public String getProductName() {
        return productName;
    }

    public String getQualityName() {
        return qualityName;
    }

    /**
     * CECOrderDetail.getSkuNumber sums this value across all items.
     */
    public int getQuantity() {
        return quantity;
    }

    public String getStatusId() {
        return statusId;
    }

    public SuiteDetailInfo getSuiteDetailInfo() {
        return suiteDetailInfo;
    }

    public boolean isDispatch() {
        return isDispatch;
    }

    public boolean isLandedPrice() {
        return isLandedPrice;
    }

    public boolean isReplacement() {
        return isReplacement;
    }
    /**
     * This is the sole setter in the outer class; every other field is set only during parsing.
     */
    public void setStatusId(String statusId){
        this.statusId = statusId;
    }
    /**
     * One photo or resource entry attached to an item: a description, a resource type and a
     * resource value, plus a transcode flag.
     */
    public static class ImageAndDescInfosShema implements ICECBaseBean {
        private String photoDescription;
        private String resourceType;
        private String resourceValue;
        /**
         * Starts true, so it stays true when the JSON leaves it out.
         */
        private boolean transcodeStatus = true;

        public String getPhotoDescription() {
            return photoDescription;
        }

        public String getResourceType() {
            return resourceType;
        }

        public String getResourceValue() {
            return resourceValue;
        }

        public boolean isTranscodeStatus() {
            return transcodeStatus;
        }

        public void setPhotoDescription(String photoDescription) {
            this.photoDescription = photoDescription;
        }

        public void setResourceType(String resourceType) {
            this.resourceType = resourceType;
        }

        public void setResourceValue(String resourceValue) {
            this.resourceValue = resourceValue;
        }

        public void setTranscodeStatus(boolean transcodeStatus) {
            this.transcodeStatus = transcodeStatus;
        }
    }
}
