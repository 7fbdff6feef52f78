/*
 * Binds a flat RecyclerView list of quotation discount rows, where each row's integer item type
 * picks both its layout and the convert method that fills it. Store headers (type 256) and coupon
 * headers (type 259) act as expandable groups. Binding a header installs a click listener that
 * splices the header's child rows into or out of the shared getData() list directly below it, then
 * flips the header's showing flag. Promotion rows find their owning store header by scanning
 * backward for the nearest type-256 entry. They use that header for their displayed ordinal and
 * for the best-coupon check against the cart total.
 */
package com.velrovex.inquiry.quotation.adapter.CECFavourDetailAdapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velrovex.base.util.NumberUtils;
import com.velrovex.base.util.StringUtils3;
import com.velrovex.base.util.ResourceUtils;
import com.velrovex.inquiry.quotation.bean.CECCassCouponsResponseBean;
import com.velrovex.inquiry.quotation.widget.CECCouponsView;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.math.BigDecimal;
import java.util.List;

import app.log.Logger;
import app.order.model.DiscountItem;
import app.order.model.GoldCoinItem;
import app.promotion.OptimalPromotion;
import app.promotion.Promotion;
import app.promotion.PromotionDetail;
import app.quotation.CouponCalculator;
import app.resids.ColorRes;
import app.resids.DrawableRes;
import app.resids.IdRes;
import app.resids.ResIds;
import app.resids.ResourceIdsPrimary;

/**
 * 优惠详情页的适配器
 */
public class CECFavourDetailAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {


    /**
     * 分隔符，显示商品时用到
     */
    public String separator;
    /**
     * 合计数据的前缀
     */
    public String totalPrefix;
    /**
     * 货币的单位
     */
    public String currencySymbol;

    /**
     * Text colour for amounts that are not applied or not present, such as unused gold coin or no
     * discounts.
     */
    public int normalColor;

    /**
     * Text colour, paired with bold type, for amounts that are actually applied.
     */
    public int highlightColor;

    /**
     * Resolves strings and colours once, so binds do no lookups for them. Each addItemType code
     * must equal what the item classes return from getItemType: StoreDiscountsHeaderItem returns
     * 256 and CassCouponsHeaderItem returns 259.
     */
    public CECFavourDetailAdapter(Context context, List<MultiItemEntity> data) {
        super(data);
        this.mContext = context;

        separator = ResourceUtils.getStringById(ResIds.separator);
        totalPrefix = ResourceUtils.getStringById(ResIds.totalPrefix);
        currencySymbol = ResourceUtils.getStringById(ResIds.currencySymbol);

        normalColor = ContextCompat.getColor(mContext, ColorRes.normalTextColor);
        highlightColor = ContextCompat.getColor(mContext, ColorRes.highlightTextColor);

        addItemType(256, ResourceIdsPrimary.storeDiscountsHeaderLayout);
        addItemType(257, ResourceIdsPrimary.promotionItemLayout);
        addItemType(258, ResourceIdsPrimary.goldCoinItemLayout);
        addItemType(259, ResourceIdsPrimary.cassCouponsHeaderLayout);
        addItemType(260, ResourceIdsPrimary.cassCouponItemLayout);
        addItemType(261, ResourceIdsPrimary.discountItemLayout);
    }

    @Override
    public void convert(BaseViewHolder helper, MultiItemEntity item) {
        if (item == null) {
            return;
        }
        // Each case casts by item type, so an entity reporting one of these codes must be the
        // matching class or the cast throws ClassCastException; rows with any other type are left
        // unbound.
        switch (item.getItemType()) {
            case 256:
                convertStoreHeader(helper, (StoreDiscountsHeaderItem) item);
                break;
            case 257:
                convertDiscount(helper, (PromotionDetail) item);
                break;
            case 258:
                convertGoldCoin(helper, (GoldCoinItem) item);
                break;
            case 259:
                convertCassCouponsHeader(helper, (CassCouponsHeaderItem) item);
                break;
            case 260:
                convertCassCoupon(helper, (CECCassCouponsResponseBean.CouponsBean) item);
                break;
            case 261:
                convertDiscountItem(helper, (DiscountItem) item);
                break;
            default:
        }
    }

    /**
     * Joins at most the first two names with separator, then fills a format string with the joined
     * text and the full count, choosing the "more" format when there are over two names. Example:
     * [A, B, C] builds A + separator + B and uses productNamesMoreFormat with "3", while [A] uses
     * productNamesFormat with "1". A null list returns null, and an empty list formats an empty
     * string with "0".
     */
    public final String formatProductNames(List<String> productNames) {
        if (productNames == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        boolean showSeperator = false;
        int originalSize = productNames.size();
        for (int index = 0; index < productNames.size(); index++) {
            if (index >= 2) { // 最多显示两个商品名称
                break;
            }
            if (showSeperator) {
                builder.append(separator);
            }
            builder.append(productNames.get(index));
            showSeperator = true;
        }

        return originalSize > 2 ? String.format(
                ResourceUtils.getStringById(ResIds.productNamesMoreFormat),
                builder.toString(),
                String.valueOf(originalSize)
        ) : String.format(
                ResourceUtils.getStringById(ResIds.productNamesFormat),
                builder.toString(),
                String.valueOf(originalSize)
        );
    }

    //优惠券头部item
    public final void convertCassCouponsHeader(BaseViewHolder helper, CassCouponsHeaderItem item) {
        // Covers three states: coupons exist and one is applied (bold highlighted amount, tag
        // shown), coupons exist but none is applied, or there are no coupons. The last two show
        // the reason text, or a fixed fallback when the reason is empty. Only the first two states
        // get an arrow and a click listener.
        TextView cassCouponsLabelView = helper.getView(IdRes.cassCouponsLabelId);
        TextView cassCouponTextView = helper.getView(IdRes.cassCouponTextId);

        // Left as 0 and null when there are no coupons, so the drawable call clears the arrow and
        // a recycled row loses any earlier click listener.
        View.OnClickListener listener = null;
        int resId = 0;

        if (item.isHasCoupons()) {
            resId = item.isShowingCassCoupons() ? DrawableRes.arrowUpDrawable : DrawableRes.arrowDownDrawable;
            listener = new CassCouponsClickListener(this, helper, item);
            if (item.isUseCoupon()) {
                cassCouponTextView.setText(String.format("%s%s", currencySymbol, NumberUtils.formatPriceString(item.getCouponAmount())));
                cassCouponTextView.setTextColor(highlightColor); //设置优惠券字体的颜色
                cassCouponTextView.setTypeface(Typeface.DEFAULT_BOLD);
                helper.setGone(IdRes.couponTagId, false);
            } else {
                cassCouponTextView.setText(StringUtils3.isNotEmpty(item.getCouponReason()) ? item.getCouponReason() : mContext.getString(ResIds.couponNotUsedText));
                cassCouponTextView.setTextColor(normalColor);
                helper.setGone(IdRes.couponTagId, true);
                cassCouponTextView.setTypeface(Typeface.DEFAULT);
            }
        } else {
            cassCouponTextView.setTypeface(Typeface.DEFAULT);
            cassCouponTextView.setText(StringUtils3.isNotEmpty(item.getCouponReason()) ? item.getCouponReason() : mContext.getString(ResIds.noCouponsText));
            cassCouponTextView.setTextColor(normalColor);
            helper.setGone(IdRes.couponTagId, true);
        }
        cassCouponsLabelView.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
        helper.itemView.setOnClickListener(listener);
    }

    //优惠券item
    public final void convertCassCoupon(BaseViewHolder helper, CECCassCouponsResponseBean.CouponsBean item) {
        CECCouponsView couponsView = helper.getView(IdRes.couponsViewId);
        couponsView.setCassCouponsData(item);
        couponsView.setVisibility(View.VISIBLE);
    }

    public final void convertGoldCoin(BaseViewHolder helper, GoldCoinItem item) {
        String goldAmountStr = item.getGoldCoinAmount();
        double goldAmount = 0;

        // A missing or unparsable amount is logged and left at 0, which routes the row to the
        // not-used branch.
        try {
            goldAmount = NumberUtils.parseDouble(goldAmountStr);
        } catch (Exception e) {
            Logger.debug(e.getMessage());
        }

        TextView textView = helper.getView(IdRes.goldCoinTextId);

        // The applied state needs both the use flag and a positive parsed amount; with the flag
        // true and "0.00", the row still shows the not-used text.
        if (!(item.isUseGoldCoin() && goldAmount > 0)) {
            helper.setGone(IdRes.goldCoinTagId, true);
            textView.setText(mContext.getString(ResIds.goldCoinNotUsedText));
            textView.setTypeface(Typeface.DEFAULT);
            textView.setTextColor(normalColor);

        } else {
            helper.setGone(IdRes.goldCoinTagId, false);
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            textView.setTextColor(highlightColor);
            textView.setText(String.format("%s%s", currencySymbol, NumberUtils.formatPriceString(item.getGoldCoinAmount())));
        }
    }

    public final void convertStoreHeader(BaseViewHolder helper, StoreDiscountsHeaderItem item) {
        // Fills the store name, product summary and cart total, then picks the discount text. With
        // discounts present, a positive money-off amount is shown highlighted; otherwise it shows
        // the optimal promotion's description, or a zero amount when there is none. With no
        // discounts, it shows a fixed no-discount text.
        TextView discountTextView = helper.getView(IdRes.discountTextId);
        List<PromotionDetail> discounts = item.getDiscountsBeans();
        helper.setText(IdRes.storeNameId, item.getStoreName());
        helper.setText(IdRes.productNamesId, formatProductNames(item.getProductNames()));
        helper.setText(IdRes.cartTotalId, String.format("%s%s", totalPrefix, NumberUtils.formatPriceString(item.getCartTotalAmount())));

        // Defaults for the no-discount case: drawable id 0 removes the arrow, and a null listener
        // clears any listener left on a recycled row.
        int resId = 0;
        View.OnClickListener listener = null;

        if (StringUtils3.isNotEmptyList(discounts)) { //优惠列表不为空,设置优惠项目并添加点击传递
            String moneyOffValue = item.getCartMoneyOffAmount();

            // An empty value is treated as zero so the comparison can run; a non-empty value must
            // be a plain decimal string, because BigDecimal's constructor throws
            // NumberFormatException otherwise.
            if (StringUtils3.isEmpty(moneyOffValue)) {
                moneyOffValue = "0";
            }

            // Example: "12.50" compares greater than 0 and is shown highlighted, while "0" or
            // "0.00" falls to the else branch.
            if (new BigDecimal(moneyOffValue).compareTo(new BigDecimal(0)) > 0) {
                discountTextView.setText(String.format("%s%s", currencySymbol, NumberUtils.formatPriceString(item.getCartMoneyOffAmount())));
                helper.setGone(IdRes.couponTagId, false);
                discountTextView.setTextColor(highlightColor);
                discountTextView.setTypeface(Typeface.DEFAULT_BOLD);
            } else {

                OptimalPromotion optimalPromotion = item.getCecOptimalPromotionBeans();
                if (optimalPromotion != null && optimalPromotion.getOptimalDiscount() != null) {
                    discountTextView.setText(optimalPromotion.getOptimalDiscount().getPromotionDesc());
                } else {
                    discountTextView.setText(String.format("%s%s", currencySymbol, NumberUtils.formatPriceString("0")));
                }

                helper.setGone(IdRes.couponTagId, true);
                discountTextView.setTextColor(normalColor);
                discountTextView.setTypeface(Typeface.DEFAULT);
            }
            resId = item.isShowingCoupon() ? DrawableRes.arrowUpDrawable : DrawableRes.arrowDownDrawable;
            listener = new StoreDiscountsClickListener(this, helper, item);
        } else { //优惠列表为空，设置没有优惠
            discountTextView.setText(mContext.getString(ResIds.noDiscountsText));
            discountTextView.setTextColor(normalColor);
            helper.setGone(IdRes.couponTagId, true);
            discountTextView.setTypeface(Typeface.DEFAULT);
        }
        discountTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
        helper.itemView.setOnClickListener(listener); //优惠点击后优惠界面展开
    }

    public final void convertDiscount(BaseViewHolder helper, PromotionDetail item) {
        // Scans back to the nearest store header to number this promotion within its store.
        // Example: with the header at 3 and this row at 5, the scan stops at 3 and shows "2". With
        // no header above, index ends at -1 and the row shows position + 1.
        int position = helper.getAdapterPosition();
        int index = position;
        while (--index >= 0) {
            MultiItemEntity entity = getData().get(index);
            if (entity.getItemType() == 256) {
                break;
            }
        }

        helper.setText(IdRes.indexId, String.valueOf(position - index));
        helper.setText(IdRes.discountTextId, item.getDiscountDescriptions());

        TextView optimalPromotion = helper.getView(IdRes.optimalPromotionTextId);
        // Hidden first so a recycled row does not keep the optimal tag from an earlier item; it is
        // shown again only when the check below matches.
        helper.setVisible(IdRes.optimalTagId, false);

        // Finds the same owning header again, this time to test this promotion against that
        // store's cart total.
        index = this.findPreviousPositionOfType(helper.getAdapterPosition(), 256);
        if (index >= 0) {
            MultiItemEntity entity = mData.get(index);
            if (entity != null) {
                StoreDiscountsHeaderItem headerItem = (StoreDiscountsHeaderItem) entity;
                PromotionDetail.PromotionDiscount discount = CouponCalculator.findBestCoupon(item, headerItem.getCartTotalAmount());
                OptimalPromotion optimalPromotionObj = headerItem.getCecOptimalPromotionBeans();

                // With a best coupon and optimal-promotion data, the row shows the coupon tag. It
                // marks itself optimal only if the data is flagged optimal and this promotion's id
                // equals that of the first entry in the optimal list.
                if (discount != null && optimalPromotionObj != null) {

                    optimalPromotion.setText("");
                    helper.setGone(IdRes.couponTagId, false);
                    helper.setGone(IdRes.optimalPromotionTextId, false);

                    List<PromotionDetail> useableItems = optimalPromotionObj.getOptimalPromotions();

                    if (StringUtils3.isNotEmptyList(useableItems)) {

                        Promotion useableItem = useableItems.get(0);
                        if (optimalPromotionObj.isOptimal() && TextUtils.equals(useableItem.getPromotionId(), item.getPromotionId())) {
                            helper.setVisible(IdRes.optimalTagId, true);
                        }
                    }

                } else { //找不到商品优惠
                    // Otherwise it sets the not-applicable text and disabled colour, then hides
                    // the text view and the coupon tag.
                    optimalPromotion.setText(mContext.getString(ResIds.promotionNotApplicableText));
                    optimalPromotion.setTextColor(ContextCompat.getColor(mContext, ColorRes.disabledTextColor));
                    helper.setGone(IdRes.couponTagId, true);
                    helper.setGone(IdRes.optimalPromotionTextId, true);
                }
                return;
            }
        }

        // Reached only when no header precedes this row: the text is cleared, and the text view
        // and both tags are set visible.
        helper.setGone(IdRes.optimalPromotionTextId, false);
        helper.setGone(IdRes.couponTagId, false);
        helper.setGone(IdRes.optimalTagId, false);
        optimalPromotion.setText("");
    }

    /**
     * Walks backward from the slot just before position and returns the first index whose item
     * type equals type, or -1 if there is none; position 0 always yields -1.
     */
    public final int findPreviousPositionOfType(int position, int type) {
        while (--position >= 0) {
            if (mData.get(position).getItemType() == type) {
                return position;
            }
        }
        return -1;
    }

    public final void convertDiscountItem(BaseViewHolder helper, DiscountItem item) {
        helper.setText(IdRes.discountAmountId, String.format("%s%s", currencySymbol, NumberUtils.formatPriceString(item.getPayOnlineDiscount())));
    }

    // 更新头部结点，以显示或隐藏优惠项
    public static class StoreDiscountsClickListener implements View.OnClickListener {

        public CECFavourDetailAdapter adapter;

        /**
         * Kept so a click reads the row's current adapter position rather than its position at
         * bind time.
         */
        public BaseViewHolder holder;

        public StoreDiscountsHeaderItem item;

        public StoreDiscountsClickListener(CECFavourDetailAdapter adapter, BaseViewHolder holder, StoreDiscountsHeaderItem item) {
            this.adapter = adapter;
            this.holder = holder;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            int size = item.getDiscountsBeans().size();
            int position = holder.getAdapterPosition();
            // NO_POSITION means the holder has no valid adapter position, so the click is ignored.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }

            // Collapse runs when the group is expanded and the list has more than position + size
            // entries. Removing at position + 1 size times deletes the contiguous child block,
            // since each removal shifts the next child into that slot. Example: a header at 2 with
            // 3 discounts removes rows 3, 4 and 5. In every other case, the discount list is
            // inserted right after the header.
            if (item.isShowingCoupon() && adapter.getData().size() > position + size) {
                for (int index = 0; index < size; index++) {
                    adapter.getData().remove(position + 1);
                }
            } else {

                adapter.getData().addAll(position + 1, item.getDiscountsBeans());
            }

            // The flag is flipped before the arrow and notify calls, so both read the new state.
            item.setShowingCoupon(!item.isShowingCoupon());

            TextView discountTextView = holder.getView(IdRes.discountTextId);
            discountTextView.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0,
                    item.isShowingCoupon() ? DrawableRes.arrowUpDrawable : DrawableRes.arrowDownDrawable,
                    0);

            if (item.isShowingCoupon()) {
                adapter.notifyItemRangeInserted(position + 1, size);
            } else {
                adapter.notifyItemRangeRemoved(position + 1, size);
            }

        }
    }

    // 更新头部结点，以显示或隐藏优惠券项
    public static class CassCouponsClickListener implements View.OnClickListener {

        public CECFavourDetailAdapter adapter;

        public BaseViewHolder holder;

        public CassCouponsHeaderItem item;

        public CassCouponsClickListener(CECFavourDetailAdapter adapter, BaseViewHolder holder, CassCouponsHeaderItem item) {
            this.adapter = adapter;
            this.holder = holder;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            int size = item.getCassCoupons().size();
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }

            // Same contiguous-block removal as the store listener, applied to the coupon rows that
            // sit right after this header while it is expanded.
            if (item.isShowingCassCoupons() && adapter.getData().size() > position + size) {
                for (int index = 0; index < size; index++) {
                    adapter.getData().remove(position + 1);
                }
            } else {
                adapter.getData().addAll(position + 1, item.getCassCoupons());
            }

            item.setShowingCassCoupons(!item.isShowingCassCoupons());

            TextView cassCouponsLabel = holder.getView(IdRes.cassCouponsLabelId);
            cassCouponsLabel.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0,
                    item.isShowingCassCoupons() ? DrawableRes.arrowUpDrawable : DrawableRes.arrowDownDrawable,
                    0);

            if (item.isShowingCassCoupons()) {
                adapter.notifyItemRangeInserted(position + 1, size);
            } else {
                adapter.notifyItemRangeRemoved(position + 1, size);
            }

        }
    }
}
