/*
 * Top-level user need entry that groups the need text, a description, an image URI, the repair
 * parts and the car options. It also keeps running totals of part count and price. addPart and
 * removePart only adjust totalCount and totalPrice from the given part and leave the parts list
 * unchanged. That list is replaced through setParts or edited through the reference getParts
 * returns.
 */
package com.velrovex.inquiry.share.renriLix.bean;

import com.velrovex.base.util.NumberUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserNeedsBean extends CECCarOwnerQuoteBean implements Serializable {
    //维修总数
    private int totalCount;
    //合计金额
    private String totalPrice = "0";
    //合计工时费
    private String totalHourFee = "0";
    //userNeed 1
    private String userNeed = "";
    //简介 用户描述 2
    private String briefDescription;
    //描述图片 3
    private String descriptionImageUri;
    private int pageType;
    //    维修项目
    private List<PartsBean> parts = new ArrayList<>();
    //    加装项
    private List<CarOptionsBean.CarOption> carOptionsBeanList = new ArrayList<>();
    private int position;

    public UserNeedsBean(int type) {
        super(type);
    }

    //维修总数
    public int getTotalCount() {
        return totalCount;
    }

    //金额合计
    public String getTotalPrice() {
        return totalPrice;
    }

    public int getTotalPriceForInt() {
        // totalPrice is stored as a string, and addPart and removePart round-trip it through this
        // parse.
        return NumberUtils.parseInt(totalPrice, 0);
    }

    //工时合计
    public String getTotalHourFee() {
        return this.totalHourFee;
    }

    public int getTotalHourFeeFroInt() {
        return NumberUtils.parseInt(totalHourFee, 0);
    }


    public int getPageType() {
        return pageType;
    }

    //描述图片 3
    public String getDescriptionImageUri() {
        return descriptionImageUri;
    }

    //简介 用户描述 2
    public String getBriefDescription() {
        return briefDescription;
    }

    //userNeed 1
    public String getUserNeed() {
        return userNeed;
    }

    //    维修项目
    public List<PartsBean> getParts() {
        return parts;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setTotalHourFee(String totalHourFee) {
        this.totalHourFee = totalHourFee;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public void setDescriptionImageUri(String descriptionImageUri) {
        this.descriptionImageUri = descriptionImageUri;
    }

    public void setBriefDescription(String briefDescription) {
        this.briefDescription = briefDescription;
    }

    public void setUserNeed(String userNeed) {
        this.userNeed = userNeed;
    }

    public void setParts(List<PartsBean> parts) {
        // Totals are not recomputed when the list is replaced.
        this.parts = parts;
    }

    public void addPart(PartsBean mPart) {
        // Adds the part's current count, and its count times price, to the totals; totalHourFee is
        // left alone. Example: totals 4 and "100", plus a part with count 2 and price "30", give 6
        // and "160".
        this.totalCount += mPart.getCount();
        this.totalPrice = String.valueOf(getTotalPriceForInt()+mPart.getTotalPrice());
    }

    public void removePart(PartsBean mPart){
        // Subtracts the part's current count and total. The totals return to their earlier values
        // only if the part's count and price have not changed since it was added.
        this.totalCount -= mPart.getCount();
        this.totalPrice = String.valueOf(getTotalPriceForInt()-mPart.getTotalPrice());
    }

    //    加装项
    public List<CarOptionsBean.CarOption> getCarOptionsList() {
        return carOptionsBeanList;
    }

    public void setCarOptionsList(List<CarOptionsBean.CarOption> carOptionsList) {
        this.carOptionsBeanList = carOptionsList;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
