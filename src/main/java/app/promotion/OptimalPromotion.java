/*
 * Picks one promotion for a running total price out of a list of promotions. addTotalPrice grows
 * the total and clears the cached choice, and getOptimalPromotions recomputes that choice lazily
 * through calculateOptimal. calculateOptimal also sets optimalDiscount and isOptimal as side
 * effects. A promotion whose best coupon applies at the total wins by the largest computed
 * discount. Only when no coupon applies does the promotion with the lowest entry threshold get
 * chosen, and isOptimal is then false.
 */
package app.promotion;

import com.velrovex.base.util.StringUtils3;

import app.quotation.CouponCalculator;

import app.promotion.PromotionDetail.PromotionDiscount;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class OptimalPromotion implements Serializable {
    private BigDecimal totalPrice;
    private List<PromotionDetail> promotionBeans;
    private boolean isOptimal = false;
    private List<PromotionDetail> optimalPromotions;

    private PromotionDiscount optimalDiscount;

    public OptimalPromotion(BigDecimal totalPrice, List<PromotionDetail> promotionBeans) {
        this.totalPrice = totalPrice;
        this.promotionBeans = promotionBeans;
    }

    /**
     * A null price leaves a non-null total unchanged. Clearing both caches makes the next
     * getOptimalPromotions recompute, but isOptimal is not reset and keeps its last value until
     * then. The method returns this so calls can be chained.
     */
    public OptimalPromotion addTotalPrice(BigDecimal price) {
        if (totalPrice == null) {
            totalPrice = price;
        } else if (price != null) {
            totalPrice = totalPrice.add(price);
        }
        optimalPromotions = null;
        optimalDiscount = null;
        return this;
    }

    /**
     * Only null triggers a recompute, so an empty result is cached too, until addTotalPrice clears
     * it.
     */
    public List<PromotionDetail> getOptimalPromotions() {
        if (optimalPromotions == null) {
            optimalPromotions = calculateOptimal();
        }
        return optimalPromotions;
    }

    /**
     * Calling this directly always recomputes, and it writes optimalDiscount and isOptimal but not
     * the optimalPromotions cache. When nothing qualifies, the list is empty and both fields keep
     * whatever they held before.
     */
    public final List<PromotionDetail> calculateOptimal() {
        List<PromotionDetail> mOptimalPromotions = new ArrayList<>();
        // A null total, or a list that StringUtils3 reports as empty, returns an empty list
        // without touching optimalDiscount or isOptimal.
        if (totalPrice == null || StringUtils3.isEmpty(promotionBeans)) {
            return mOptimalPromotions;
        }

        // 最合适促销详情
        PromotionDetail optimalDiscountPromotion = null;
        // 最低门槛促销详情
        PromotionDetail lowestThresholdPromotion = null;
        // 最低门槛促销优惠
        PromotionDiscount lowestThresholdDiscount = null;
        // 最适合的促销优惠
        PromotionDiscount optimalDiscount = null;

        // These running bests are compared only after their paired discount is non-null, so their
        // null starting values never reach compareTo.
        BigDecimal maxDiscountAmount = null;
        BigDecimal minNeedAmount = null;

        for (PromotionDetail promotionDetail : promotionBeans) {
            PromotionDiscount promotionDiscount = CouponCalculator.findBestCoupon(promotionDetail, totalPrice.toString());
            if (promotionDiscount != null) {
                BigDecimal discountAmount = CouponCalculator.calculateDiscount(promotionDiscount, totalPrice);
                // The comparison is strictly greater. For example, discounts of 10, 8 and 10
                // select the first promotion, and a tie keeps the earlier one.
                if (optimalDiscount == null || discountAmount.compareTo(maxDiscountAmount) > 0) {
                    optimalDiscountPromotion = promotionDetail;
                    optimalDiscount = promotionDiscount;
                    maxDiscountAmount = discountAmount;
                }
            } else if (optimalDiscount == null) {
                promotionDiscount = CouponCalculator.findLowestThresholdItem(promotionDetail);
                if (promotionDiscount != null) {
                    // The threshold is parsed with new BigDecimal, so a null or non-numeric
                    // requireAmount throws here rather than being logged. For example, thresholds
                    // "200" then "150" select the second promotion.
                    BigDecimal needAmount = new BigDecimal(promotionDiscount.getRequireAmount());
                    if (lowestThresholdDiscount == null || needAmount.compareTo(minNeedAmount) < 0) {
                        lowestThresholdPromotion = promotionDetail;
                        lowestThresholdDiscount = promotionDiscount;
                        minNeedAmount = needAmount;
                    }
                }
            }
        }
        // An applicable coupon takes precedence, and the returned list holds at most one
        // promotion. The fallback records a discount that the total has not yet reached, which is
        // why it marks isOptimal false.
        if (optimalDiscountPromotion != null) {
            mOptimalPromotions.add(optimalDiscountPromotion);
            this.optimalDiscount = optimalDiscount;
            isOptimal = true;
        } else if (lowestThresholdPromotion != null) {
            mOptimalPromotions.add(lowestThresholdPromotion);
            this.optimalDiscount = lowestThresholdDiscount;
            isOptimal = false;
        }
        return mOptimalPromotions;
    }

    public PromotionDiscount getOptimalDiscount() {
        return optimalDiscount;
    }

    public boolean isOptimal() {
        return isOptimal;
    }
}
