/*
 * Holds quote options: an expiry span, whether purchase and 4s-store pricing are selected along
 * with a percentage rate for each, and three display flags for mileage, car model name and VIN.
 * copy builds a field-by-field duplicate through the setters, isSameAs compares all eight fields,
 * and toString serializes the object to JSON through JsonConverter.
 */
package app.brivora;

import com.velrovex.base.util.JsonConverter;

import java.io.Serializable;

public class QuoteSettings implements Serializable {

    /**
     * Defaults to seven days in milliseconds: 7 × 24 × 60 × 60 × 1000 = 604,800,000. The L on the
     * last factor makes the final multiplication long.
     */
    private long expiresIn = 7 * 24 * 60 * 60 * 1000L;
    // 采购报价
    private boolean isSelectedPurchase = false;
    //4s店报价
    private boolean isSelected4s = false;
    // 百分比
    private int rateOfPurchase = 0;
    private int rateOf4s = 0;

    //显示报价单元贴
    private boolean isShowMileage = true;
    private boolean isShowCarModelName = true;
    private boolean isShowVin = true;

    /**
     * Copies every field one by one, so a new field must be added here and in isSameAs, or copies
     * and comparisons will leave it out without any error.
     */
    public QuoteSettings copy() {
        QuoteSettings newSetting = new QuoteSettings();
        newSetting.setExpiresIn(this.expiresIn);
        newSetting.setRateOf4s(this.rateOf4s);
        newSetting.setRateOfPurchase(this.rateOfPurchase);
        newSetting.setSelected4s(this.isSelected4s);
        newSetting.setSelectedPurchase(this.isSelectedPurchase);
        newSetting.setShowCarModelName(this.isShowCarModelName);
        newSetting.setShowMileage(this.isShowMileage);
        newSetting.setShowVin(this.isShowVin);
        return newSetting;
    }

    /**
     * Returns false for null or for a non-QuoteSettings argument, because instanceof fails on
     * null. The class does not override equals, so collections still compare instances by
     * identity.
     */
    public boolean isSameAs(Object otherSetting) {
        if (!(otherSetting instanceof QuoteSettings)) return false;

        QuoteSettings newSetting = (QuoteSettings) otherSetting;
        return newSetting.expiresIn == expiresIn &&
                newSetting.rateOf4s == rateOf4s &&
                newSetting.rateOfPurchase == rateOfPurchase &&
                newSetting.isSelected4s == isSelected4s &&
                newSetting.isSelectedPurchase == isSelectedPurchase &&
                newSetting.isShowCarModelName == isShowCarModelName &&
                newSetting.isShowMileage == isShowMileage &&
                newSetting.isShowVin == isShowVin;
    }

    @Override
    public String toString() {
        return JsonConverter.toJsonString(this);
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public int getRateOf4s() {
        return rateOf4s;
    }

    public int getRateOfPurchase() {
        return rateOfPurchase;
    }

    public boolean isSelected4s() {
        return isSelected4s;
    }

    public boolean isSelectedPurchase() {
        return isSelectedPurchase;
    }

    public boolean isShowCarModelName() {
        return isShowCarModelName;
    }

    public boolean isShowMileage() {
        return isShowMileage;
    }

    public boolean isShowVin() {
        return isShowVin;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setRateOf4s(int rateOf4s) {
        this.rateOf4s = rateOf4s;
    }

    public void setRateOfPurchase(int rateOfPurchase) {
        this.rateOfPurchase = rateOfPurchase;
    }

    public void setSelected4s(boolean selected4s) {
        isSelected4s = selected4s;
    }

    public void setSelectedPurchase(boolean selectedPurchase) {
        isSelectedPurchase = selectedPurchase;
    }


    public void setShowCarModelName(boolean showCarModelName) {
        isShowCarModelName = showCarModelName;
    }

    public void setShowMileage(boolean showMileage) {
        isShowMileage = showMileage;
    }

    public void setShowVin(boolean showVin) {
        isShowVin = showVin;
    }
}
