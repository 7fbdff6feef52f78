/*
 * Repair item row that names a part, keeps its price and fee figures as strings defaulting to "0",
 * and keeps a count defaulting to 1. Integers are derived through NumberUtils.parseInt with 0 as
 * its second argument. updateCount and updatePrice take edited text. getTotalPrice multiplies the
 * count by the parsed price, and UserNeedsBean.addPart and removePart use that total.
 */
package com.velrovex.inquiry.share.renriLix.bean;

import android.text.Editable;

import com.velrovex.base.util.NumberUtils;
import com.velrovex.base.util.StringUtils3;

import java.io.Serializable;

/**
 * 维修项目
 */

public class PartsBean extends CECCarOwnerQuoteBean implements Serializable {
    private String quoteId;
    private String partsName = "";
    private String price = "0";
    private int count = 1;
    private String hourFee = "0";
    // 竞价金额
    private String competitivePrice = "0";
    //4s报价
    private String priceOf4s = "0";
    //报价
    private String quotePrice = "0";

    public PartsBean(int type) {
        super(type);
        // quoteId starts as "" here instead of null, and every other field keeps its default.
        quoteId = "";
    }

    public PartsBean(String quoteId, String partsName, String competitivePrice,String quotePrice,int count) {
        // This constructor always uses type 1, and price, hourFee and priceOf4s keep "0".
        super(1);
        this.quoteId = quoteId;
        this.partsName = partsName;
        this.count = count;
        this.competitivePrice = competitivePrice;
        this.quotePrice = quotePrice;
    }

    //保存维修项目
    public boolean updateCount(Editable mCount) {
        // Null text returns false and leaves the count unchanged, and empty text sets it to 0.
        // Other text is parsed by Integer.valueOf, which throws NumberFormatException on input
        // that is not an integer.
        if(mCount==null){
            return false;
        }
        if(StringUtils3.isEmpty(mCount.toString())){
            this.count =0;
            return true;
        }
        this.count = Integer.valueOf(mCount.toString());
        return true;
    }

    //保存维修项目
    public boolean updatePrice(Editable mPrice) {
        if(mPrice==null){
            return false;
        }
        // Empty text stores "0", so getPriceForInt and getTotalPrice see zero. Other text is
        // stored as typed, without checking that it is numeric.
        if(StringUtils3.isEmpty(mPrice.toString())){
            price = "0";
        } else {
            price = mPrice.toString();
        }
        return true;
    }

    //竞价金额
    public String getCompetitivePrice() {
        return competitivePrice;
    }

    //维修数量
    public int getCount() {
        return count;
    }

    //工时费
    public String getHourFee() {
        return hourFee;
    }

    public int getHourFeeForInt() {
        return NumberUtils.parseInt(hourFee, 0);
    }

    //零件名
    public String getPartsName() {
        return partsName;
    }

    //单价
    public String getPrice() {
        return price;
    }

    public int getPriceForInt(){
        return NumberUtils.parseInt(price,0);
    }

    //4s报价标
    public String getPriceOf4s() {
        return priceOf4s;
    }

    //quoteId
    public String getQuoteId() {
        return quoteId;
    }


    public String getQuotePrice() {
        return quotePrice;
    }

    public int getTotalPrice() {
        // Example: count 3 and price "25" give 75.
        return count * NumberUtils.parseInt(price, 0);
    }

    public void setCompetitivePrice(String competitivePrice) {
        this.competitivePrice = competitivePrice;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setHourFee(String hourFee) {
        this.hourFee = hourFee;
    }

    public void setPartsName(String partsName) {
        this.partsName = partsName;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPriceOf4s(String priceOf4s) {
        this.priceOf4s = priceOf4s;
    }

    public void setQuoteId(String quoteId) {
        this.quoteId = quoteId;
    }

    public void setQuotePrice(String quotePrice) {
        this.quotePrice = quotePrice;
    }
}
