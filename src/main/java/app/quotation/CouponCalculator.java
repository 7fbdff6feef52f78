/*
 * Computes full-amount coupon savings and chooses among coupons. A coupon pays nothing below its
 * threshold; at or above it, "FULLCUT_NORMAL" gives a fixed amount off and "FULLCUT_DISCOUNT"
 * gives the amount times (1 − off/10). collectCoupons flattens promotions into discount entries
 * and stamps each one with its promotion's id, target prices, position and a precomputed saving
 * from calculateDiscount. binarySearchCoupon later reads those stamped fields and re-sorts the
 * list by saving. findBestCoupon and findBestIndexByAmount pick the largest saving for one amount,
 * using BigDecimal and float arithmetic respectively.
 */
package app.quotation;

import android.text.TextUtils;

import app.log.Logger;
import app.promotion.PromotionDetail;

import com.velrovex.base.util.CollectionUtils;
import com.velrovex.base.util.NumberUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Utility class for calculating coupon discounts and managing promotion details.
 */
public class CouponCalculator {

    /**
     * Calculates the coupon discount for a given amount.
     */
    public static BigDecimal calculateDiscount(
        PromotionDetail.PromotionDiscount itemDetail, BigDecimal parseData) {
        // Threshold and off amounts arrive as strings and are parsed inside the try. A non-numeric
        // value or a null amount is therefore logged and yields 0.00 instead of propagating, and
        // an unrecognised discount type also leaves the saving at 0.
        String discountType = itemDetail.getAmountOffType();
        String requireAmountString = itemDetail.getRequireAmount();// 满
        String offAmountString = itemDetail.getOffAmount();// 减
        BigDecimal couponVal = new BigDecimal("0");
        try {
            BigDecimal requireAmount = new BigDecimal(requireAmountString);
            BigDecimal offAmount = new BigDecimal(offAmountString);
            // 未达到优惠门槛，返回0
            if (parseData.compareTo(requireAmount) < 0) {
                return new BigDecimal("0");
            }
            if ("FULLCUT_NORMAL".equals(discountType)) {
                // The saving is the fixed off amount however far the amount exceeds the threshold:
                // require 100, off 15 and amount 300 give 15.00.
                couponVal = offAmount;
            } else if ("FULLCUT_DISCOUNT".equals(discountType)) {
                BigDecimal decimal = new BigDecimal(10);
                BigDecimal multiply = new BigDecimal(1);
                // Dividing by 10 always terminates, so this unscaled divide cannot throw. Example:
                // off 8.5 and amount 200 give 1 − 0.85 = 0.15, so the saving is 30.00.
                multiply = multiply.subtract(offAmount.divide(decimal));
                couponVal = parseData.multiply(multiply);
            }
        } catch (Exception e) {
            Logger.debug(e.getMessage());
        }
        // Every result, including the zero cases, leaves with two decimal places rounded half up.
        couponVal = couponVal.setScale(2, RoundingMode.HALF_UP);
        return couponVal;
    }

    /**
     * Calculates the coupon discount for a given float amount.
     */
    public static BigDecimal calculateDiscountForAmount(
        PromotionDetail.PromotionDiscount itemDetail, float amount) {
        // BigDecimal.valueOf(float) widens to double first, so 0.1f arrives as
        // 0.10000000149011612. The two-place rounding in calculateDiscount brings the saving back
        // to cents.
        return calculateDiscount(itemDetail, BigDecimal.valueOf(amount));
    }

    /**
     * Compares two PromotionDetail objects based on their required amount.
     */
    public static int compareBySortKey(PromotionDetail item1, PromotionDetail item2) {
        // Orders promotions by threshold, ascending. Equal thresholds compare as 0, and
        // collectCoupons sorts with the stable Collections.sort, so such promotions keep their
        // input order.
        BigDecimal discount1 = BigDecimal.valueOf(item1.getRequireAmount());
        BigDecimal discount2 = BigDecimal.valueOf(item2.getRequireAmount());
        return discount1.compareTo(discount2);
    }

    /**
     * Compares two PromotionDiscount objects based on their discount price.
     */
    public static int compareByAmount(
        PromotionDetail.PromotionDiscount item1,
        PromotionDetail.PromotionDiscount item2) {
        // Orders discounts ascending by the saving stored by collectCoupons; binarySearchCoupon
        // sorts with this before bisecting.
        BigDecimal discount1 = BigDecimal.valueOf(item1.getDiscountPrice());
        BigDecimal discount2 = BigDecimal.valueOf(item2.getDiscountPrice());
        return discount1.compareTo(discount2);
    }

    /**
     * Finds the PromotionDiscount with the lowest threshold amount.
     */
    public static PromotionDetail.PromotionDiscount findLowestThresholdItem(PromotionDetail data) {
        // A null promotion, or a null or empty discount list, gives null. The strict less-than
        // keeps the earliest of equal thresholds. Thresholds are parsed outside any try, so a
        // non-numeric one throws.
        PromotionDetail.PromotionDiscount destItem = null;
        BigDecimal discountDest = null;
        if (data != null) {
            List<PromotionDetail.PromotionDiscount> sortedDiscounts = data.getSortedDiscounts();
            if (CollectionUtils.isNotEmpty(sortedDiscounts)) {
                for (PromotionDetail.PromotionDiscount source : sortedDiscounts) {
                    BigDecimal discount = new BigDecimal(source.getRequireAmount());
                    if (discountDest == null || discount.compareTo(discountDest) < 0) {
                        discountDest = discount;
                        destItem = source;
                    }
                }
            }
        }
        return destItem;
    }

    /**
     * Finds the best PromotionDiscount item based on the given amount.
     */
    public static PromotionDetail.PromotionDiscount findBestCoupon(PromotionDetail data,
                                                                                 String parseData) {
        // The amount is parsed before anything else with no try, so a null or non-numeric string
        // throws even when data is null.
        BigDecimal purchaseAmount = new BigDecimal(parseData);
        PromotionDetail.PromotionDiscount bestItem = null;
        if (data != null) {
            List<PromotionDetail.PromotionDiscount> sortedDiscounts = data.getSortedDiscounts();
            if (CollectionUtils.isNotEmpty(sortedDiscounts)) {
                // Starting the maximum at zero with a strict comparison means only positive
                // savings are chosen and ties keep the earlier item. If no coupon reaches its
                // threshold, the result is null.
                BigDecimal maxCouponVal = new BigDecimal("0");
                for (PromotionDetail.PromotionDiscount itemDetail : sortedDiscounts) {
                    BigDecimal couponVal = CouponCalculator.calculateDiscount(itemDetail, purchaseAmount);
                    if (maxCouponVal.compareTo(couponVal) < 0) {
                        maxCouponVal = couponVal;
                        bestItem = itemDetail;
                    }
                }
            }
        }
        return bestItem;
    }

    /**
     * 查找最满足该金额的优惠条件
     */
    public static int findBestIndexByAmount(
        List<PromotionDetail.PromotionDiscount> processedCoupons, float parseData) {
        // The threshold check here is inclusive, as in calculateDiscount, and a single-element
        // list returns 0 without any check.
        if (CollectionUtils.isEmpty(processedCoupons)) {
            return -1;
        }
        if (processedCoupons.size() == 1) {
            return 0;
        }
        // A positive saving is needed to win, and the first of equal savings wins. Without any
        // such coupon the result stays -1.
        int bestIndex = -1;
        float bestPrice = 0;
        float targetPrice;

        for (int i = 0; i < processedCoupons.size(); i++) {
            PromotionDetail.PromotionDiscount itemDetail = processedCoupons.get(i);

            float floor = NumberUtils.parseFloat(itemDetail.getRequireAmount());
            if (parseData < floor) {
                continue;
            }

            if ("FULLCUT_NORMAL".equals(itemDetail.getAmountOffType())) {
                targetPrice = NumberUtils.parseFloat(itemDetail.getOffAmount());
            } else if ("FULLCUT_DISCOUNT".equals(itemDetail.getAmountOffType())) {
                float discount = NumberUtils.parseFloat(itemDetail.getOffAmount()) / 10f;
                discount = 1 - discount;
                // The discount saving is taken on the amount, not the threshold: amount 100 with
                // off 9 gives 10.
                targetPrice = parseData * discount;
            } else {
                // Unknown discount types score 0 and can never be chosen.
                targetPrice = 0;
            }
            if (targetPrice > bestPrice) {
                bestPrice = targetPrice;
                bestIndex = i;
            }
        }
        return bestIndex;
    }

    /**
     * Performs a binary search to find the coupon that best matches the target amount.
     *
     * @param data The list of PromotionDiscount objects to search through.
     * @param openInvoice Whether to use the invoice amount or the regular amount.
     * @return The index of the best matching coupon.
     */
    public static int binarySearchCoupon(
        List<PromotionDetail.PromotionDiscount> data, boolean openInvoice) {
        // Returns -1 for fewer than two entries, a null first entry or a first saving that is not
        // positive. Otherwise it returns an exact saving match, the last index when the target
        // exceeds every saving, or a neighbour of the target picked by the rule at the end.
        if (CollectionUtils.isEmpty(data) || data.size() == 1) {
            return -1;
        }
        PromotionDetail.PromotionDiscount first = data.get(0);
        if (first == null) {
            return -1;
        }
        if (first.getDiscountPrice() <= 0) {
            return -1;
        }
        float targetPrice = 0;
        float invoiceTargetPrice = 0;
        float discountPrice = 0;
        try {
            // The first entry's prices serve as the target for the whole list. A parse failure
            // zeroes both the target and the first saving.
            if (!TextUtils.isEmpty(first.getTargetPrice())) {
                targetPrice = Float.parseFloat(first.getTargetPrice());
            }
            if (!TextUtils.isEmpty(first.getInvoiceTargetPrice())) {
                invoiceTargetPrice = Float.parseFloat(first.getInvoiceTargetPrice());
            }
            discountPrice = first.getDiscountPrice();
            // With openInvoice the invoice price replaces the regular one, and stays 0 if the
            // invoice string is empty.
            if (openInvoice) {
                targetPrice = invoiceTargetPrice;
            }
        } catch (Exception exception) {
            Logger.error(exception.getMessage());
            targetPrice = 0;
            discountPrice = 0;
        }
        // This check runs before sorting, so it compares against the caller's first entry, not the
        // smallest saving.
        if (targetPrice < discountPrice) {
            return -1;
        }
        int rightIndex;
        int midIndex;
        int leftIndex = 0;
        int count = data.size();
        // Sorts the caller's list in place, so the returned index refers to this ascending order.
        Collections.sort(data, (item1, item2) -> compareByAmount(item1, item2));//升序
        rightIndex = count - 1;
        float maxPrice;
        float minPrice;
        try {
            maxPrice = data.get(rightIndex) != null ? data.get(rightIndex).getDiscountPrice() : 0;
        } catch (Exception exception) {
            Logger.debug(exception.getMessage());
            maxPrice = 0;
        }
        // A target above every saving selects the largest saving.
        if (targetPrice > maxPrice) {
            return rightIndex;
        }
        do {
            // The gap is measured before narrowing, so once the bounds are adjacent the loop makes
            // one more pass and then stops. An exact saving match returns at once.
            int gap = rightIndex - leftIndex;
            midIndex = (rightIndex + leftIndex) / 2;
            try {
                minPrice = data.get(midIndex) != null ? data.get(midIndex).getDiscountPrice() : 0;
            } catch (Exception exception) {
                Logger.debug(exception.getMessage());
                minPrice = 0;
            }
            if (minPrice > targetPrice) {
                rightIndex = midIndex;
            } else if (minPrice < targetPrice) {
                leftIndex = midIndex;
            } else {
                return midIndex;
            }
            if (gap <= 1) {
                break;
            }
        } while (true);
        minPrice = 0;
        try {
            minPrice = data.get(leftIndex) != null ? data.get(leftIndex).getDiscountPrice() : 0;
            maxPrice = data.get(rightIndex) != null ? data.get(rightIndex).getDiscountPrice() : 0;
        } catch (Exception e) {
            Logger.error(e.getMessage());
            maxPrice = 0;
        }
        // Trace: savings [10,20,30,40] with target 25 end with left 1 and right 2. Then 20 − 25 <
        // 0 and 30 − 25 > 0, so index 1 (the largest saving under the target) is returned. If the
        // left saving already exceeds the target, left is returned; otherwise right.
        float rightDiscount = minPrice - targetPrice;
        float leftDiscount = rightDiscount > 0 ? 0 : maxPrice - targetPrice;
        return rightDiscount > 0 || (rightDiscount < 0 && leftDiscount > 0) ? leftIndex : rightIndex;
    }

    /**
     * Collects and processes coupons from a list of promotions.
     *
     * @param promotions The list of promotions to process.
     * @return A list of PromotionDiscount objects.
     */
    public static List<PromotionDetail.PromotionDiscount> collectCoupons(
        List<PromotionDetail> promotions) {
        // A null or empty input still returns a new empty list.
        List<PromotionDetail.PromotionDiscount> collectedCoupons = new ArrayList<>();
        if (CollectionUtils.isEmpty(promotions)) {
            return collectedCoupons;
        }

        // Sorts the caller's list in place by threshold, so each position stamped below is the
        // promotion's index in ascending threshold order.
        Collections.sort(promotions, CouponCalculator::compareBySortKey);

        for (int index = 0; index < promotions.size(); index++) {
            PromotionDetail promotion = promotions.get(index);
            if (promotion != null && promotion.getSortedDiscounts() != null) {
                List<PromotionDetail.PromotionDiscount> discounts =
                    promotion.getSortedDiscounts();
                if (!discounts.isEmpty()) {
                    for (PromotionDetail.PromotionDiscount discount : discounts) {
                        if (discount != null) {
                            // The discount objects themselves are mutated and shared with the
                            // promotion. binarySearchCoupon later relies on these copied prices
                            // and the stored saving.
                            discount.setPromotionId(promotion.getPromotionId());
                            discount.setTargetPrice(promotion.getTargetPrice());
                            discount.setInvoiceTargetPrice(
                                promotion.getInvoiceTargetPrice());
                            discount.setPosition(index);

                            // A missing or non-numeric price leaves 0, which stays below any
                            // positive threshold, so the saving is 0.00.
                            float targetPrice = 0;
                            try {
                                // Open-invoice promotions are priced on their invoice target price
                                // instead of the regular one.
                                if (promotion.isOpenInvoice()) {
                                    targetPrice = Float.parseFloat(
                                        promotion.getInvoiceTargetPrice());
                                } else {
                                    targetPrice = Float.parseFloat(
                                        promotion.getTargetPrice());
                                }
                            } catch (Exception exception) {
                                Logger.debug(exception.getMessage());
                            }

                            BigDecimal subPrice = CouponCalculator.calculateDiscountForAmount(
                                discount, targetPrice);
                            // The saving is stored as a float, so precision beyond float range is
                            // lost for later comparisons.
                            discount.setDiscountPrice(subPrice.floatValue());
                            collectedCoupons.add(discount);
                        }
                    }
                }
            }
        }

        return collectedCoupons;
    }
}
