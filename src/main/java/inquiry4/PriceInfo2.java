/*
 * Total quote figures for an inquiry: rates, totals, discount, reduction, actual price and two
 * selection flags. Amounts are held as text and rates, counts and rules as ints. equals compares
 * all twelve fields, numbers and flags directly and text through isSameText, where null and empty
 * text count alike; InquiryForm.isSameContent uses it to compare the price part of a form with a
 * draft.
 */
package inquiry4;

import com.velrovex.base.util.StringUtils3;

import java.io.Serializable;
import java.util.Objects;

/**
 * 询价的总报价信息
 */
public class PriceInfo2 implements Serializable {
    private int rateOfPurchase;// 默认是0
    /**
     * Because rateOf4s starts at -1 while rateOfPurchase starts at 0, two new instances are equal
     * to each other, but one whose 4S rate is set to 0 no longer equals a new one.
     */
    private int rateOf4s = -1;// 默认是-1
    private String totalPrice;
    private String totalHourFee;
    private int totalCount;
    private String discount;
    private int discountRate;
    private String reduction;
    private String actualPrice;
    private int reductionRule;
    private boolean isSelected4s;
    private boolean isSelectedPurchase;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PriceInfo2 that = (PriceInfo2) o;
        // The int and boolean fields are compared first; with the && chain, the first mismatch
        // ends the check before any text is compared.
        return rateOfPurchase == that.rateOfPurchase
                && rateOf4s == that.rateOf4s
                && totalCount == that.totalCount
                && discountRate == that.discountRate
                && reductionRule == that.reductionRule
                && isSameText(totalPrice, that.totalPrice)
                && isSameText(totalHourFee, that.totalHourFee)
                && isSameText(discount, that.discount)
                && isSameText(reduction, that.reduction)
                && isSameText(actualPrice, that.actualPrice)
                && isSelected4s == that.isSelected4s
                && isSelectedPurchase == that.isSelectedPurchase;
    }

    /**
     * When first is empty by StringUtils3.isEmpty, the answer is whether second is empty as well;
     * otherwise String.equals decides, and a null second gives false.
     */
    public final boolean isSameText(String first, String second) {
        if (StringUtils3.isEmpty(first)) {
            return StringUtils3.isEmpty(second);
        }
        return first.equals(second);
    }

    public String getActualPrice() {
        return actualPrice;
    }

    public String getDiscount() {
        return discount;
    }

    public int getDiscountRate() {
        return discountRate;
    }

    public int getRateOf4s() {
        return rateOf4s;
    }

    public int getRateOfPurchase() {
        return rateOfPurchase;
    }

    public String getReduction() {
        return reduction;
    }

    public int getReductionRule() {
        return reductionRule;
    }

    public int getTotalCount() {
        return totalCount;
    }

    @Override
    public int hashCode() {
        // Hashes the same twelve fields that equals compares, passing the text fields as they are.
        return Objects.hash(rateOfPurchase, rateOf4s, totalPrice, totalHourFee, totalCount, discount, discountRate, reduction, actualPrice, reductionRule, isSelected4s, isSelectedPurchase);
    }

    public String getTotalHourFee() {
        return totalHourFee;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public boolean isSelected4s() {
        return isSelected4s;
    }

    public boolean isSelectedPurchase() {
        return isSelectedPurchase;
    }

    public void setActualPrice(String actualPrice) {
        this.actualPrice = actualPrice;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setDiscountRate(int discountRate) {
        this.discountRate = discountRate;
    }

    public void setRateOf4s(int rateOf4s) {
        this.rateOf4s = rateOf4s;
    }

    public void setRateOfPurchase(int rateOfPurchase) {
        this.rateOfPurchase = rateOfPurchase;
    }

    public void setReduction(String reduction) {
        this.reduction = reduction;
    }

    public void setReductionRule(int reductionRule) {
        this.reductionRule = reductionRule;
    }

    public void setSelected4s(boolean selected4s) {
        this.isSelected4s = selected4s;
    }

    public void setSelectedPurchase(boolean selectedPurchase) {
        this.isSelectedPurchase = selectedPurchase;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setTotalHourFee(String totalHourFee) {
        this.totalHourFee = totalHourFee;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }
}
