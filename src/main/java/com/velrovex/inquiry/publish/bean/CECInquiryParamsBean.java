/*
 * Mutable, Serializable state for an inquiry being built: VIN data, images, nameplate data, flags
 * and a list of candidate car brands with a selected index. The brand getters read the entry at
 * that index and return null when the list is null or empty or the index is out of range.
 * getSelectedCarBrandCode wraps the index instead. addOrderOcrImage builds a de-duplicated list on
 * demand. Equality and hashing use only the VIN, the selected brand code and the selected sale
 * model name.
 */
package com.velrovex.inquiry.publish.bean;

import android.text.TextUtils;

import app.inquiry.model.InquiryPictureState;

import car.picture.CarPictureRecord;
import car.picture.MediaItem;

import com.velrovex.base.bean.ICECBaseBean;
import com.velrovex.base.util.CollectionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CECInquiryParamsBean implements ICECBaseBean, Serializable {

    /**
     * 询价单号
     */
    private String inquiryId;

    /**
     * 状态ID
     */
    private String statusId;

    /**
     * 车架号
     */
    private String vin;

    /**
     * vin图片OSS地址
     */
    private String vinImageOSSPath;

    /**
     * vin图片本地路径
     */
    private String vinImagePath;

    /**
     * 新建或追加询价标识
     */
    private int isNewOrAppend;

    /**
     * 标签值
     */
    private String tagValue;

    /**
     * 车品牌列表
     **/
    private List<CECInquiryVINCarBrandBean> mCarBrandList;

    /**
     * 选中的车品牌下标
     **/
    private int select;

    /**
     * nameplate地址
     */
    private String nameplateOSSPath;

    /**
     * 选择的nameplate
     */
    private CarPictureRecord nameplate;

    /**
     * nameplate图片list
     */
    private ArrayList<String> nameplateList;

    /**
     * 是否来自EPC
     */
    private boolean isFromEpc;

    /**
     * 当前nameplate返回信息
     */
    private InquiryPictureState currentNameplateResponse;

    /**
     * 是否为事故车
     */
    private boolean isAccident;

    /**
     * 询价图片list
     */
    private List<MediaItem> inquiryImages;

    /**
     * 是否为快速询价
     */
    private boolean isSimpleInquiry;

    /**
     * 是否为简单需求
     */
    private boolean isSimpleDemand;

    /**
     * 订单OCR图片
     */
    private List<String> orderOcrImages;

    /**
     * Returns the live list, which is null until the first non-null URL is added.
     */
    public List<String> getOrderOcrImages() {
        return orderOcrImages;
    }

    /**
     * Null URLs are ignored, the list is created on first use, and duplicates are skipped by
     * equals, so adding "a", "b", "a" leaves ["a", "b"] in insertion order. contains is a linear
     * scan.
     */
    public void addOrderOcrImage(String url) {
        if (url == null) {
            return;
        }

        if (orderOcrImages == null) {
            orderOcrImages = new ArrayList<>();
        }

        if (!orderOcrImages.contains(url)) {
            orderOcrImages.add(url);
        }
    }

    public boolean isSimpleInquiry() {
        return isSimpleInquiry;
    }

    public void setSimpleInquiry(boolean simpleInquiry) {
        isSimpleInquiry = simpleInquiry;
    }

    public List<MediaItem> getInquiryImages() {
        return inquiryImages;
    }

    public void setInquiryImages(List<MediaItem> inquiryImages) {
        this.inquiryImages = inquiryImages;
    }

    public boolean isAccident() {
        return isAccident;
    }

    public void setAccident(boolean accident) {
        isAccident = accident;
    }

    public InquiryPictureState getCurrentNameplateResponse() {
        return currentNameplateResponse;
    }

    public void setCurrentNameplateResponse(InquiryPictureState currentNameplateResponse) {
        this.currentNameplateResponse = currentNameplateResponse;
    }

    public boolean isFromEpc() {
        return isFromEpc;
    }

    public void setFromEpc(boolean fromEpc) {
        isFromEpc = fromEpc;
    }

    public ArrayList<String> getNameplateList() {
        return nameplateList;
    }

    public void setNameplateList(ArrayList<String> nameplateList) {
        this.nameplateList = nameplateList;
    }

    public CarPictureRecord getNameplate() {
        return nameplate;
    }

    public void setNameplate(CarPictureRecord nameplate) {
        this.nameplate = nameplate;
    }

    public String getNameplateOSSPath() {
        return nameplateOSSPath;
    }

    public void setNameplateOSSPath(String nameplateOSSPath) {
        this.nameplateOSSPath = nameplateOSSPath;
    }

    public int getSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;
    }

    public String getTagValue() {
        return tagValue;
    }

    public void setTagValue(String tagValue) {
        this.tagValue = tagValue;
    }

    public String getStatusId() {
        return statusId;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public void setInquiryId(String inquiryId) {
        this.inquiryId = inquiryId;
    }

    public String getInquiryId() {
        return inquiryId;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getVinImageOSSPath() {
        return vinImageOSSPath;
    }

    public void setVinImageOSSPath(String vinImageOSSPath) {
        this.vinImageOSSPath = vinImageOSSPath;
    }

    public String getVinImagePath() {
        return vinImagePath;
    }

    public void setVinImagePath(String vinImagePath) {
        this.vinImagePath = vinImagePath;
    }

    /**
     * Returns the raw int flag unchanged, despite the boolean-style name.
     */
    public int isNewOrAppend() {
        return isNewOrAppend;
    }

    public void setNewOrAppend(int newOrAppend) {
        isNewOrAppend = newOrAppend;
    }

    public List<CECInquiryVINCarBrandBean> getCarBrandList() {
        return mCarBrandList;
    }

    public void setCarBrandList(List<CECInquiryVINCarBrandBean> carBrandList) {
        mCarBrandList = carBrandList;
    }

    /**
     * Wraps select by the list size instead of range-checking it, so with 3 brands, select 4 picks
     * index 1. A negative select leaves a negative remainder, and get then throws
     * IndexOutOfBoundsException. A null or empty list returns null.
     */
    public CECInquiryVINCarBrandBean getSelectedCarBrandCode() {
        if (CollectionUtils.isEmpty(mCarBrandList)) {
            return null;
        }

        return mCarBrandList.get(select % mCarBrandList.size());
    }

    /**
     * Unlike getSelectedCarBrandCode, an out-of-range select yields null here: with 3 brands,
     * select 4 returns null rather than the code at index 1. The getters below use the same guard.
     */
    public String getBrandCode() {
        if (!(mCarBrandList == null || mCarBrandList.isEmpty() || (select < 0 || select >= mCarBrandList.size()))) {
            return mCarBrandList.get(select).getCarBrandCode();
        }

        return null;
    }

    public String getCarModelCode() {
        if (!(mCarBrandList == null || mCarBrandList.isEmpty() || (select < 0 || select >= mCarBrandList.size()))) {
            return mCarBrandList.get(select).getEpcModelCode();
        }

        return null;
    }

    public String getSaleCarModelName() {
        if (!(mCarBrandList == null || mCarBrandList.isEmpty() || (select < 0 || select >= mCarBrandList.size()))) {
            return mCarBrandList.get(select).getDisplayName();
        }

        return null;
    }

    public String getCarLogo() {
        if (!(mCarBrandList == null || mCarBrandList.isEmpty() || (select < 0 || select >= mCarBrandList.size()))) {
            return mCarBrandList.get(select).getBrandLogo();
        }

        return null;
    }

    public String getModel() {
        if (!(mCarBrandList == null || mCarBrandList.isEmpty() || (select < 0 || select >= mCarBrandList.size()))) {
            return mCarBrandList.get(select).getModel();
        }

        return null;
    }


    /**
     * Concatenates the same three values that equals compares, and null parts become the text
     * "null", so two equal beans always produce equal hashes. Because select and the brand list
     * feed into it, changing either while the bean is a key in a HashMap or HashSet leaves it
     * under a stale hash.
     */
    @Override
    public int hashCode() {
        String content = vin + getBrandCode() + getSaleCarModelName();
        return content.hashCode();
    }

    /**
     * Other fields, such as inquiryId, the images and the flags, are ignored. TextUtils.equals
     * treats two nulls as equal, so two beans with no VIN and no valid selection compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // instanceof also accepts subclasses.
        if (obj instanceof CECInquiryParamsBean) {
            CECInquiryParamsBean bean = (CECInquiryParamsBean) obj;
            if (TextUtils.equals(bean.vin, this.vin)) {
                if (TextUtils.equals(bean.getBrandCode(), this.getBrandCode())) {
                    if (TextUtils.equals(bean.getSaleCarModelName(), this.getSaleCarModelName())) {
                        return true;
                    }
                }
            }
        }

        return false;
    }
}
