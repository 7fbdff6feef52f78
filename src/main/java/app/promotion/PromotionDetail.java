/*
 * Extends Promotion with target prices, an invoice flag and a list of tiered discounts, and acts
 * as a diffable item in a multi-type list. getSortedDiscounts orders the discounts ascending by
 * requireAmount parsed as a float, sorting the list in place once and recording that in
 * hasSortDiscounts. getRequireAmount reads the first entry of that order as the lowest threshold.
 * getDiscountDescriptions joins the discount descriptions with an enumeration comma. The nested
 * PromotionDiscount holds one tier: its threshold, amount off, prices and description.
 */
package app.promotion;

import android.os.Bundle;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

import app.log.Logger;

import diff.DiffItem;

public class PromotionDetail extends Promotion implements DiffItem, MultiItemEntity {

    private String invoiceTargetPrice;
    private String supplierCompanyId;
    private String targetPrice;
    private boolean isOpenInvoice = false;
    private List<PromotionDiscount> discounts;

    private PromotionDiscount optimalDiscounts;

    /**
     * Cached lowest threshold. It stays 0 while discounts are null or empty, and keeps its
     * previous value when the first sorted entry fails to parse.
     */
    private float requireAmount;

    /**
     * Set once the in-place sort has run, and never cleared in this class.
     */
    private boolean hasSortDiscounts = false;

    /**
     * A parse failure is logged, and any amount not yet parsed stays 0. Each amount is parsed on
     * its own, so an amount that fails to parse compares as 0.
     */
    public static int compareByRequireAmount(PromotionDiscount one, PromotionDiscount another) {
        // For example, "100" against "50.5" parses to 100.0 and 50.5 and returns a positive value,
        // so the larger threshold sorts later.
        float oneRequireAmount = 0;
        float anotherRequireAmount = 0;
        try {
            oneRequireAmount = Float.parseFloat(one.getRequireAmount());
        } catch (NumberFormatException e) {
            Logger.error(e.getMessage());
        }
        try {
            anotherRequireAmount = Float.parseFloat(another.getRequireAmount());
        } catch (NumberFormatException e) {
            Logger.error(e.getMessage());
        }
        // The floats are converted to BigDecimal through their decimal string form before the
        // comparison.
        BigDecimal oneAmount = BigDecimal.valueOf(oneRequireAmount);
        BigDecimal anotherAmount = BigDecimal.valueOf(anotherRequireAmount);
        return oneAmount.compareTo(anotherAmount);
    }

    public List<PromotionDiscount> getSortedDiscounts() {
        // After the first sort the same list is returned as is, so later changes to its contents
        // are not re-sorted.
        if (hasSortDiscounts) {
            return discounts;
        }
        if (discounts != null && !discounts.isEmpty()) {
            // The sort works on the field's own list in place. getDiscountDescriptions, which
            // iterates that list directly, therefore sees ascending threshold order only after
            // this has run.
            Collections.sort(discounts, (one, another) -> compareByRequireAmount(one, another));
            hasSortDiscounts = true;
        }
        return discounts;
    }

    public float getRequireAmount() {
        if (discounts != null && !discounts.isEmpty()) {
            try {
                // This triggers the sort as a side effect and then takes element 0 as the smallest
                // threshold. For example, thresholds "300", "100" and "200" give 100.0.
                requireAmount = Float.parseFloat(getSortedDiscounts().get(0).getRequireAmount());
            } catch (NumberFormatException e) {
                Logger.error(e.getMessage());
            }
        }
        return requireAmount;
    }

    public String getDiscountDescriptions() {
        if (discounts == null || discounts.isEmpty()) {
            return "";
        }
        StringBuilder discountDescriptions = new StringBuilder();
        for (PromotionDiscount discount : discounts) {
            // Discounts with a null description are skipped, so no empty slot appears between
            // separators.
            if (discount.getPromotionDesc() != null) {
                discountDescriptions.append(discount.getPromotionDesc());
                discountDescriptions.append("、");
            }
        }
        // 没有任何描述时不截取末尾的分隔符
        if (discountDescriptions.length() == 0) {
            return "";
        }
        // Drops the single trailing separator character. For example, descriptions "A" and "B"
        // become "A、B".
        return discountDescriptions.toString().substring(0, discountDescriptions.length() - 1);
    }

    @Override
    public String getItemSameId() {
        // promotionId is the diff identity, so two details with the same id are treated as the
        // same row.
        return promotionId;
    }

    @Override
    public Bundle getChangePayload(DiffItem newItem) {
        return null;
    }

    @Override
    public int getItemType() {
        // Constant view type, so every PromotionDetail reports the same value to a multi-type
        // adapter.
        return 257;
    }


    public String getInvoiceTargetPrice() {
        return invoiceTargetPrice;
    }

    public String getTargetPrice() {
        return targetPrice;
    }

    public boolean isOpenInvoice() {
        return isOpenInvoice;
    }

    public void setInvoiceTargetPrice(String invoiceTargetPrice) {
        this.invoiceTargetPrice = invoiceTargetPrice;
    }

    public void setOpenInvoice(boolean openInvoice) {
        isOpenInvoice = openInvoice;
    }

    public void setSupplierCompanyId(String supplierCompanyId) {
        this.supplierCompanyId = supplierCompanyId;
    }

    public void setTargetPrice(String targetPrice) {
        this.targetPrice = targetPrice;
    }

    /**
     * One discount tier. Amounts such as requireAmount and offAmount are kept as strings, and
     * callers parse them. It implements DiffItem but returns null for both the identity key and
     * the change payload.
     */
    public static class PromotionDiscount implements DiffItem {
        private float discountPrice;
        private String id;
        private String offAmount;
        private String invoiceTargetPrice;
        private String targetPrice;
        private String requireAmount;
        private String promotionDesc;
        private boolean isOpenInvoice = false;
        private String promotionId;
        private int position;
        private String amountOffType;

        public String getAmountOffType() {
            return amountOffType;
        }

        public float getDiscountPrice() {
            return discountPrice;
        }

        public String getId() {
            return id;
        }

        public String getInvoiceTargetPrice() {
            return invoiceTargetPrice;
        }

        public String getOffAmount() {
            return offAmount;
        }

        public int getPosition() {
            return position;
        }

        public String getPromotionDesc() {
            return promotionDesc;
        }

        public String getRequireAmount() {
            return requireAmount;
        }

        public String getTargetPrice() {
            return targetPrice;
        }

        public void setDiscountPrice(float discountPrice) {
            this.discountPrice = discountPrice;
        }

        public void setInvoiceTargetPrice(String invoiceTargetPrice) {
            this.invoiceTargetPrice = invoiceTargetPrice;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setPromotionId(String promotionId) {
            this.promotionId = promotionId;
        }

        public void setTargetPrice(String targetPrice) {
            this.targetPrice = targetPrice;
        }

        @Override
        public String getItemSameId() {
            return null;
        }

        @Override
        public Bundle getChangePayload(DiffItem newItem) {
            return null;
        }
    }
}
