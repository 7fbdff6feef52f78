/*
 * Holds the state of one quotation list item: layout flags such as first/last, OE first/last, fold
 * and show-up, counters, grouping and ordering numbers, and inquiry identifiers, plus the long
 * hide marker inherited from CECQuotationHideBean. Values are set and read through plain accessors
 * with no checks. writeToParcel and the Parcel constructor carry only a subset of the fields, in
 * one fixed order, so a rebuilt instance keeps those values and falls back to field initializer
 * defaults for the rest. As a DiffItem it reports no identity and no change payload.
 */
package com.velrovex.inquiry.quotation.bean;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import diff.DiffItem;
import params.RequestParams;

/**
 * 报价查询币单个item子类，授命需要就继承这里面
 * 详情动态点击制定区分子类type，hideType 都是作用于这个基类实体里
 */
public class CECQuotationBaseBean extends CECQuotationHideBean implements DiffItem, Parcelable {

    /**
     * 咨询单未采购状态、配货、未出价、未经销商配货
     */
    public static final String HIDE_TYPE_DISPATCH_GOOD = "TYPE_DISPATCH_GOOD";
    /**
     * These string constants, like the three below, are a separate scheme from the long type
     * passed to setHide in the parent class.
     */
    public static final String HIDE_TYPE_UNQUOTE = "TYPE_UNQUOTE";
    public static final String HIDE_TYPE_UN_DISTRIBUTED = "TYPE_UN_DISTRIBUTED";

    /**
     * 商品解析、缺货、多个OE预览
     */
    public final static String HIDE_TYPE_DECODING = "TYPE_DECODING";
    public final static String HIDE_TYPE_OUT_OF_STOCK = "TYPE_OUT_OF_STOCK";
    public final static String HIDE_TYPE_MULTIPLE_OE_RESULT = "TYPE_MULTIPLE_OE_RESULT";

    /**
     * Not parceled, so an instance rebuilt from a Parcel always starts unfolded.
     */
    private boolean isFold = false;

    /**
     * Parcelable needs this static creator, and each call goes to the Parcel constructor below, so
     * both ends share one field order.
     */
    public static final Creator<CECQuotationBaseBean> CREATOR = new Creator<CECQuotationBaseBean>() {
        @Override
        public CECQuotationBaseBean createFromParcel(Parcel in) {
            return new CECQuotationBaseBean(in);
        }

        @Override
        public CECQuotationBaseBean[] newArray(int size) {
            return new CECQuotationBaseBean[size];
        }
    };
    private boolean isShowUp = false;
    private boolean isFirst = false;
    private boolean isLast = false;
    private boolean isOeFirst = false;
    private boolean isStockOut = false;
    private boolean isOeLast = false;
    private boolean isMultipleOeResult = false;
    /**
     * The hide and dispatch counters are both parceled as ints, right after the eight boolean
     * flags.
     */
    private int hideCount = 0;              //删除字段需要的参数
    private int dispatchCount = 0;           //配货字段需要的参数
    /**
     * Starts as an empty string, but a null stored through the setter is written as null and read
     * back as null after a parcel round trip.
     */
    private String inquiryBrandId = "";      //询价品牌ID
    /**
     * Not parceled, so it resets to the empty string when rebuilt from a Parcel.
     */
    private String brandLogo = ""; // 品牌logo
    /**
     * This is the first value written to and read from a Parcel.
     */
    private int itemViewType;    // 用于借用base里类型区分了
    private boolean isProposalSelected;     //配货被选中
    /**
     * This field and the next nine are never parceled, so a rebuilt instance has false, null or 0
     * for them.
     */
    private boolean hasDetail = false;
    private boolean isQualityExpendItem = false;
    private String categoryCode;
    private String standardNameCode;
    /**
     * 询价分组
     */
    private int groupIndex;
    /**
     * Defaults to -1, but the Parcel constructor overwrites it with whatever was written, because
     * it is the last value in the stream.
     */
    private int serial = -1;
    private int grouping;
    private boolean selected;
    private String hideType;
    private String inquiryStatusId;
    private String vin;
    private String inquiryId;
    /**
     * Neither RequestParams field is written to a Parcel, so both are null on an instance built by
     * CREATOR.
     */
    private transient RequestParams customParams;
    private transient RequestParams quotaCustomParams; // 用户附带报价参数
    private int oeNumber;
    /**
     * Kept as a float and parceled with writeFloat, so any fractional position survives the round
     * trip.
     */
    private float flatIndex; // 在扁平化列表中的下标位置
    private String selectType;
    private String markedType;
    private String inquiryType;
    private String saleModelCode;

    public CECQuotationBaseBean() {
    }

    /**
     * Reads must follow writeToParcel exactly: two ints, eight flag bytes, two ints, seven
     * strings, an int, a float and an int. Inserting or reordering a field on only one side shifts
     * every later read, so a string could be read where an int was written. The superclass version
     * is not read and stays 0.
     */
    public CECQuotationBaseBean(Parcel in) {
        itemViewType = in.readInt();
        grouping = in.readInt();
        // A flag byte counts as true for any nonzero value, which matches the 1 or 0 that
        // writeToParcel stores.
        selected = in.readByte() != 0;
        isShowUp = in.readByte() != 0;
        isFirst = in.readByte() != 0;
        isLast = in.readByte() != 0;
        isOeFirst = in.readByte() != 0;
        isStockOut = in.readByte() != 0;
        isOeLast = in.readByte() != 0;
        isMultipleOeResult = in.readByte() != 0;
        hideCount = in.readInt();
        dispatchCount = in.readInt();
        hideType = in.readString();
        inquiryStatusId = in.readString();
        vin = in.readString();
        inquiryId = in.readString();
        inquiryType = in.readString();
        saleModelCode = in.readString();
        inquiryBrandId = in.readString();
        oeNumber = in.readInt();
        flatIndex = in.readFloat();
        serial = in.readInt();
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the written values is a file descriptor.
        return 0;
    }

    /**
     * No matching line in writeToParcel exists for the setter order; selected is parceled third,
     * after itemViewType and grouping.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isShowUp() {
        return isShowUp;
    }
    public void setShowUp(boolean showUp) {
        isShowUp = showUp;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public boolean isLast() {
        return isLast;
    }

    public void setLast(boolean last) {
        isLast = last;
    }

    public boolean isOeFirst() {
        return isOeFirst;
    }

    public void setOeFirst(boolean oeFirst) {
        isOeFirst = oeFirst;
    }

    public boolean isStockOut() {
        return isStockOut;
    }

    public void setStockOut(boolean stockOut) {
        isStockOut = stockOut;
    }

    public boolean isOeLast() {
        return isOeLast;
    }

    public void setOeLast(boolean oeLast) {
        isOeLast = oeLast;
    }

    public boolean isMultipleOeResult() {
        return isMultipleOeResult;
    }

    public void setMultipleOeResult(boolean multipleOeResult) {
        isMultipleOeResult = multipleOeResult;
    }

    public int getHideCount() {
        return hideCount;
    }

    public void setHideCount(int hideCount) {
        this.hideCount = hideCount;
    }

    public int getDispatchCount() {
        return dispatchCount;
    }

    public void setDispatchCount(int dispatchCount) {
        this.dispatchCount = dispatchCount;
    }


    public RequestParams getCustomParams() {
        return customParams;
    }

    public void setCustomParams(RequestParams customParams) {
        this.customParams = customParams;
    }

    public boolean isFold() {
        return isFold;
    }

    public void setFold(boolean fold) {
        isFold = fold;
    }

    public String getInquiryBrandId() {
        return inquiryBrandId;
    }

    public void setInquiryBrandId(String inquiryBrandId) {
        this.inquiryBrandId = inquiryBrandId;
    }

    public String getSelectType() {
        return selectType;
    }

    public void setSelectType(String selectType) {
        this.selectType = selectType;
    }


    public String getBrandLogo() {
        return brandLogo;
    }

    public void setBrandLogo(String brandLogo) {
        this.brandLogo = brandLogo;
    }

    public int getSerial() {
        return serial;
    }

    public void setSerial(int serial) {
        this.serial = serial;
    }

    public String getMarkedType() {
        return markedType;
    }

    public void setMarkedType(String markedType) {
        this.markedType = markedType;
    }

    public boolean isHasDetail() {
        return hasDetail;
    }

    public void setHasDetail(boolean hasDetail) {
        this.hasDetail = hasDetail;
    }

    public int getItemViewType() {
        return itemViewType;
    }
    public void setItemViewType(int itemViewType) {
        this.itemViewType = itemViewType;
    }

    public boolean isQualityExpendItem() {
        return isQualityExpendItem;
    }

    public void setQualityExpendItem(boolean qualityExpendItem) {
        isQualityExpendItem = qualityExpendItem;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public String getStandardNameCode() {
        return standardNameCode;
    }

    public void setStandardNameCode(String standardNameCode) {
        this.standardNameCode = standardNameCode;
    }

    public int getGrouping() {
        return grouping;
    }

    public void setGrouping(int grouping) {
        this.grouping = grouping;
    }

    public String getInquiryStatusId() {
        return inquiryStatusId;
    }

    public void setInquiryStatusId(String inquiryStatusId) {
        this.inquiryStatusId = inquiryStatusId;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getHideType() {
        return hideType;
    }

    public void setHideType(String hideType) {
        this.hideType = hideType;
    }

    public String getInquiryId() {
        return inquiryId;
    }

    public void setInquiryId(String inquiryId) {
        this.inquiryId = inquiryId;
    }

    public RequestParams getQuotaCustomParams() {
        return quotaCustomParams;
    }

    public void setQuotaCustomParams(RequestParams quotaCustomParams) {
        this.quotaCustomParams = quotaCustomParams;
    }

    public int getOeNumber() {
        return oeNumber;
    }

    public void setOeNumber(int oeNumber) {
        this.oeNumber = oeNumber;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Carries the float stored by setFlatIndex, for example 3.5f if the caller set one between two
     * whole positions.
     */
    public float getFlatIndex() {
        return flatIndex;
    }

    public void setFlatIndex(float flatIndex) {
        this.flatIndex = flatIndex;
    }

    public boolean isProposalSelected() {
        return isProposalSelected;
    }

    public void setProposalSelected(boolean proposalSelected) {
        isProposalSelected = proposalSelected;
    }

    public String getInquiryType() {
        return inquiryType;
    }

    public void setInquiryType(String inquiryType) {
        this.inquiryType = inquiryType;
    }

    public String getSaleModelCode() {
        return saleModelCode;
    }

    public void setSaleModelCode(String saleModelCode) {
        this.saleModelCode = saleModelCode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this sequence in step with the Parcel constructor, since a Parcel has no field
        // names and values are matched only by position.
        dest.writeInt(itemViewType);
        dest.writeInt(grouping);
        // Each boolean becomes one byte, 1 for true and 0 for false, for example selected true
        // gives the byte 1.
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeByte((byte) (isShowUp ? 1 : 0));
        dest.writeByte((byte) (isFirst ? 1 : 0));
        dest.writeByte((byte) (isLast ? 1 : 0));
        dest.writeByte((byte) (isOeFirst ? 1 : 0));
        dest.writeByte((byte) (isStockOut ? 1 : 0));
        dest.writeByte((byte) (isOeLast ? 1 : 0));
        dest.writeByte((byte) (isMultipleOeResult ? 1 : 0));
        dest.writeInt(hideCount);
        dest.writeInt(dispatchCount);
        // writeString accepts null, so unset strings such as vin are written as null and come back
        // null.
        dest.writeString(hideType);
        dest.writeString(inquiryStatusId);
        dest.writeString(vin);
        dest.writeString(inquiryId);
        dest.writeString(inquiryType);
        dest.writeString(saleModelCode);
        dest.writeString(inquiryBrandId);
        dest.writeInt(oeNumber);
        // flatIndex is the only float in the stream, and it sits between oeNumber and serial.
        dest.writeFloat(flatIndex);
        dest.writeInt(serial);
    }

    @Override
    public String getItemSameId() {
        return null;
    }

    @Override
    public Bundle getChangePayload(DiffItem newItemData) {
        return null;
    }
}
