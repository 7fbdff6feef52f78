/*
 * Binds the rows of a discount-detail list that mixes six row kinds, sending each row by its item
 * type to one bind method. Two kinds are collapsible headers: a store-discount header and a coupon
 * header. Their click listeners insert or remove child rows in the adapter's own data list,
 * straight after the header, and then notify that range. Each discount row looks back through the
 * same list to the nearest store header, both to number itself and to judge whether it applies.
 * The public prefix, separator and colour fields are read during binding, so they should be set
 * before any row is bound.
 */
package com.velrovex.inquiry.proposal.adapter.CECProposalFavourDetailAdapter;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.gold.DiscountInfo;
import app.gold.GoldCoinInfo;
import app.log.Logger;
import app.promotion.OptimalPromotion;
import app.promotion.Promotion;
import app.promotion.PromotionDetail;
import app.quotation.CouponCalculator;

import com.velrovex.base.util.CollectionUtils;
import com.velrovex.base.util.StringUtils3;
import com.velrovex.base.util.NumberUtils;
import com.velrovex.base.util.ResourceUtils;
import com.velrovex.inquiry.quotation.bean.CECCassCouponsResponseBean;
import com.velrovex.inquiry.quotation.widget.CECCouponsView;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.math.BigDecimal;
import java.util.List;

import app.resids.ColorRes;
import app.resids.DrawableRes;
import app.resids.IdRes;
import app.resids.ResIds;

public class CECProposalFavourDetailAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity,
        BaseViewHolder> {
    /**
     * 金额前缀
     */
    public String couponPrefix;
    /**
     * 分隔符
     */
    public String separator;
    /**
     * 购物车合计文字前缀
     */
    public String cartTotalPrefix;

    /**
     * 高亮文字颜色
     */
    public int highlightColor;

    /**
     * 普通文字颜色
     */
    public int normalColor;

    /**
     * Protected, so instances come from subclasses or this package; null is handed to the base
     * class as the initial data.
     */
    protected CECProposalFavourDetailAdapter() {
        super(null);
    }

    @Override
    public void convert(BaseViewHolder holder, MultiItemEntity item) {
        // A null row binds nothing and leaves the recycled view as it was.
        if (item == null) {
            return;
        }

        // Each case casts the row to the class for its type. StoreProposalDiscountsHeaderItem
        // returns 256 and CassProposalCouponsHeaderItem returns 259, so a row class must report
        // the type that matches its cast. Unlisted types reach the empty default and bind nothing.
        switch (item.getItemType()) {
            case 256:
                //传入组合优惠条item数据
                convertStoreDiscountsHeader(holder, (StoreProposalDiscountsHeaderItem) item);
                break;
            case 257:
                convertDiscountItem(holder, (PromotionDetail) item);
                break;
            case 258:
                convertCouponItem(holder, (GoldCoinInfo) item);
                break;
            case 259:
                convertCassCouponsHeader(holder, (CassProposalCouponsHeaderItem) item);
                break;
            case 260:
                convertCouponsBean(holder, (CECCassCouponsResponseBean.CouponsBean) item);
                break;
            case 261:
                convertAmountItem(holder, (DiscountInfo) item);
                break;
            default:
        }

    }

    /**
     * 最多拼接前两个商品名，再按商品总数套用文案
     */
    public final String joinProductNames(List<String> productNames) {
        // A null list gives null, which is then set as the row text.
        if (productNames == null) {
            return null;
        }
        StringBuilder itemText = new StringBuilder();

        int totalNames = productNames.size();
        // needSep puts the separator only between names, never before the first.
        boolean needSep = false;
        for (int i = 0; i < productNames.size(); i++) {
            // Only indexes 0 and 1 are appended; the remaining names count toward the total but
            // are not shown.
            if (i >= 2) {
                break;
            }
            if (needSep) {
                itemText.append(separator);
            }
            needSep = true;

            itemText.append(productNames.get(i));
        }

        // The format gets the full count, not only the joined names. For [A, B, C] the text is A,
        // separator, B, and the count is 3; the more-format is chosen because 3 > 2. An empty list
        // gives an empty text and a count of 0 with the plain format.
        if (totalNames > 2) {
            return String.format(ResourceUtils.getStringById(ResIds.productNamesMoreFormat), itemText.toString(),
                    String.valueOf(totalNames));
        } else {
            return String.format(ResourceUtils.getStringById(ResIds.productNamesFormat), itemText.toString(),
                    String.valueOf(totalNames));
        }
    }

    /**
     * 【金券使用】部分条目
     *
     * @param holder 条目视图
     * @param item   金券使用数据
     */
    public final void convertCassCouponsHeader(BaseViewHolder holder,
                                          CassProposalCouponsHeaderItem item) {
        TextView tvTitle = (TextView) holder.getView(IdRes.cassCouponsLabelId);
        TextView tvContent = (TextView) holder.getView(IdRes.cassCouponTextId);

        int toggleDrawable;
        View.OnClickListener listener;

        // There are three states. Coupons exist and one is applied, which shows a bold highlighted
        // amount. Coupons exist but none is applied, which shows the reason or a default. No
        // coupons at all, which shows the reason or another default with no arrow and no click.
        if (item.isHasCoupons()) {
            toggleDrawable = item.isShowingCassCoupons() ? DrawableRes.arrowUpDrawable :
                    DrawableRes.arrowDownDrawable;
            // A new listener is built on each bind, so it holds the current holder and item.
            listener = new CassCouponsToggleListener(this, holder, item);

            if (item.isUseCoupon()) {
                tvContent.setText(String.format("%s%s", couponPrefix, NumberUtils.formatPriceString(item
                        .getCouponAmount())));
                tvContent.setTextColor(highlightColor);
                tvContent.setTypeface(Typeface.DEFAULT_BOLD);
                holder.setGone(IdRes.couponTagId, false);
            } else {
                // An empty reason falls back to the stock not-used text.
                tvContent.setText(StringUtils3.isNotEmpty(item.getCouponReason()) ? item.getCouponReason()
                        : mContext.getString(ResIds.couponNotUsedText));
                tvContent.setTextColor(normalColor);
                holder.setGone(IdRes.couponTagId, true);
                tvContent.setTypeface(Typeface.DEFAULT);
            }
        } else {
            tvContent.setTypeface(Typeface.DEFAULT);
            tvContent.setText(StringUtils3.isNotEmpty(item.getCouponReason()) ? item.getCouponReason() : mContext
                    .getString(ResIds.noCouponsText));
            tvContent.setTextColor(normalColor);
            holder.setGone(IdRes.couponTagId, true);
            // A zero drawable and a null listener clear any arrow and click handler that a
            // recycled view may still carry.
            toggleDrawable = 0;
            listener = null;
        }
        // The arrow goes at the right end of the title; 0 removes it.
        tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, toggleDrawable, 0);
        holder.itemView.setOnClickListener(listener);
    }

    public final void convertCouponsBean(BaseViewHolder holder,
                                    CECCassCouponsResponseBean.CouponsBean item) {
        // Fills the coupon view with one coupon and makes sure it is visible.
        CECCouponsView ccv = holder.getView(IdRes.couponsViewId);
        ccv.setCassCouponsData(item);
        ccv.setVisibility(View.VISIBLE);
    }

    /**
     * 金币抵扣条目
     *
     * @param holder 条目视图
     * @param item   金币数据
     */
    public final void convertCouponItem(BaseViewHolder holder, final GoldCoinInfo item) {
        // total stays 0 when parsing throws, so an unparsable amount is shown as not used; the
        // failure is only logged.
        double total = 0;
        String goldCoinAmount = item.getGoldCoinAmount();
        try {
            total = NumberUtils.parseDouble(goldCoinAmount);
        } catch (Exception e) {
            Logger.debug(e.getMessage());
        }

        TextView tvContent = (TextView) holder.getView(IdRes.goldCoinTextId);
        // The amount shows only when gold coin use is on and the amount parses above zero. For
        // example, use on with "0.00" still takes the not-used branch.
        if (!(item.isUseGoldCoin() && total > 0)) {
            //优惠金额为0，隐藏减号
            holder.setGone(IdRes.goldCoinTagId, true);
            tvContent.setText(mContext.getString(ResIds.goldCoinNotUsedText));
            tvContent.setTypeface(Typeface.DEFAULT);
            tvContent.setTextColor(normalColor);
        } else {
            holder.setGone(IdRes.goldCoinTagId, false);
            tvContent.setTypeface(Typeface.DEFAULT_BOLD);
            tvContent.setTextColor(highlightColor);
            // The original string, not the parsed double, is formatted for display.
            tvContent.setText(String.format("%s%s", couponPrefix, NumberUtils.formatPriceString(item
                    .getGoldCoinAmount())));
        }
    }

    /**
     * 【组合优惠】部分条目
     *
     * @param holder 组合优惠条目
     * @param item   组合优惠数据
     */
    public final void convertStoreDiscountsHeader(BaseViewHolder holder,
                                             final StoreProposalDiscountsHeaderItem item) {
        TextView tvTitle = (TextView) holder.getView(IdRes.discountTextId);
        // Title and content are the same TextView, so the amount text and the toggle arrow share
        // one view.
        TextView tvContent = tvTitle;
        List<PromotionDetail> discounts = item.getDiscountsBeans();
        //设置店铺名
        holder.setText(IdRes.storeNameId, item.getStoreName());
        //设置产品名
        holder.setText(IdRes.productNamesId, joinProductNames(item.getProductNames()));
        //设置总计
        holder.setText(IdRes.cartTotalId, String.format("%s%s", cartTotalPrefix, NumberUtils.formatPriceString
                (item.getCartTotalAmount())));

        // With no discounts these null and 0 defaults are applied, clearing any listener or arrow
        // left by a recycled view.
        View.OnClickListener listener=null;
        int toggleDrawable=0;

        if (CollectionUtils.isNotEmpty(discounts)) {

            // An empty money-off amount counts as 0; any other value must be numeric text, because
            // BigDecimal parses it.
            String usedCoupon = item.getCartMoneyOffAmount();
            if (StringUtils3.isEmpty(usedCoupon)) {
                usedCoupon = "0";
            }

            // BigDecimal compareTo ignores scale, so "0.00" equals 0 and goes to the else branch.
            if (new BigDecimal(usedCoupon).compareTo(new BigDecimal(0)) > 0) {//满减金额大于0
                tvContent.setText(String.format("%s%s", couponPrefix, NumberUtils.formatPriceString
                        (item.getCartMoneyOffAmount())));
                holder.setGone(IdRes.couponTagId, false);
                tvContent.setTextColor(highlightColor);
                tvContent.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                // Without an optimal discount the text reads as a zero amount; otherwise the
                // promotion description replaces it.
                if (item.getCecOptimalPromotionBeans() == null ||
                        item.getCecOptimalPromotionBeans().getOptimalDiscount() == null) {
                    tvContent.setText(String.format("%s%s", couponPrefix, NumberUtils.formatPriceString
                            ("0")));
                } else {
                    tvContent.setText(item.getCecOptimalPromotionBeans().getOptimalDiscount()
                            .getPromotionDesc());
                }
                holder.setGone(IdRes.couponTagId, true);
                tvContent.setTextColor(normalColor);
                tvContent.setTypeface(Typeface.DEFAULT);
            }

            //是否正在显示优惠券
            toggleDrawable = item.isShowingCoupon() ? DrawableRes.arrowUpDrawable :
                    DrawableRes
                            .arrowDownDrawable;
            //点击事件
            listener = new StoreDiscountsToggleListener(this, holder,
                    item);

        } else {
            tvContent.setText(mContext.getString(ResIds.noDiscountsText));
            tvContent.setTextColor(normalColor);
            holder.setGone(IdRes.couponTagId, true);
            tvContent.setTypeface(Typeface.DEFAULT);

        }

        tvTitle.setCompoundDrawablesWithIntrinsicBounds(
                0, 0, toggleDrawable, 0);
        holder.itemView.setOnClickListener(listener);

    }

    /**
     * 展示某张优惠券的折扣优惠
     *
     * @param holder 优惠条目视图
     * @param item   优惠数据
     */
    public final void convertDiscountItem(BaseViewHolder holder, PromotionDetail item) {
        // The number shown counts from the nearest earlier store header. The loop below leaves
        // index on that header, or at -1 when there is none.
        final int srcPos = holder.getAdapterPosition();
        int index = srcPos;

        // With a header at 3 and this row at 5, index stops at 3 and the row shows 2. With no
        // header above, index ends at -1 and the row shows srcPos + 1.
        while (--index >= 0 &&
                (getData().get(index).getItemType() != 256))
            ;
        holder.setText(IdRes.indexId, String.valueOf(srcPos - index));
        holder.setText(IdRes.discountTextId, item.getDiscountDescriptions());

        final TextView tvContent = (TextView) holder.getView(IdRes.optimalPromotionTextId);

        // Reset first, because a recycled view may still show the tag from an earlier row.
        holder.setVisible(IdRes.optimalTagId,false);
        //查找组合优惠
        StoreProposalDiscountsHeaderItem parent;
        PromotionDetail.PromotionDiscount bestDiscount;
        OptimalPromotion cecOptimalPromotionBeans;
        // The same backward search as the loop above, used here to fetch the header object itself.
        int parentIndexes = findItemPosition(holder.getAdapterPosition(), 256);
        if (parentIndexes >= 0) {
            parent = (StoreProposalDiscountsHeaderItem) mData.get(parentIndexes);
            // A null entry at the header position is handled like a missing header: the view flags
            // are set and the text is cleared before returning.
            if (parent == null) {
                //没有组合优惠，失败
                holder.setGone(IdRes.optimalPromotionTextId, false);
                holder.setGone(IdRes.couponTagId, false);
                holder.setGone(IdRes.optimalTagId, false);
                tvContent.setText("");
                return;
            }

        } else {
            //没有组合优惠，失败
            holder.setGone(IdRes.optimalPromotionTextId, false);
            holder.setGone(IdRes.couponTagId, false);
            holder.setGone(IdRes.optimalTagId, false);
            tvContent.setText("");
            return;
        }

        // The row counts as applicable only when CouponCalculator returns a discount for this
        // promotion against the header's cart total and the header also carries optimal-promotion
        // data.
        bestDiscount = CouponCalculator.findBestCoupon(item, parent.getCartTotalAmount());
        cecOptimalPromotionBeans = parent.getCecOptimalPromotionBeans();
        if ((bestDiscount != null) && (cecOptimalPromotionBeans != null)) {
            //满足条件
            tvContent.setText("");
            holder.setGone(IdRes.couponTagId, false);
            holder.setGone(IdRes.optimalPromotionTextId, false);
            List<PromotionDetail> optimalPromotions = cecOptimalPromotionBeans.getOptimalPromotions();
            if (CollectionUtils.isNotEmpty(optimalPromotions)) {
                Promotion firstPromotion = optimalPromotions.get(0);
                // The optimal tag shows only when the data is marked optimal and this promotion's
                // id equals the first optimal promotion's id; TextUtils.equals also treats two
                // null ids as equal.
                if (cecOptimalPromotionBeans.isOptimal() && TextUtils.equals(firstPromotion.getPromotionId(),
                        item.getPromotionId())) {
                    holder.setVisible(IdRes.optimalTagId, true);
                }
            }
        } else {
            //不满足条件
            tvContent.setText(mContext.getString(ResIds.promotionNotApplicableText));
            // The disabled colour is resolved from resources at bind time through the adapter's
            // context.
            int color = ContextCompat.getColor(mContext, ColorRes.disabledTextColor);
            tvContent.setTextColor(color);
            holder.setGone(IdRes.couponTagId, true);
            holder.setGone(IdRes.optimalPromotionTextId, true);
        }
    }

    /**
     * 从指定位置向前查找指定类型条目的位置，找不到返回-1
     */
    public final int findItemPosition(int startPos, int option) {
        // The scan starts one before startPos, so the start row itself is never matched. From 5
        // with a header at 2, it checks 4, 3 and 2 and returns 2.
        for (int i = startPos; --i >= 0; ) {
            MultiItemEntity entity = mData.get(i);
            if (entity.getItemType() == option) {
                return i;
            }
        }
        return -1;
    }

    public final void convertAmountItem(BaseViewHolder holder,
                                   DiscountInfo item) {
        // Shows the online-payment discount with the same prefix as the other amounts.
        holder.setText(IdRes.discountAmountId, String.format("%s%s", couponPrefix, NumberUtils.formatPriceString(item.getPayOnlineDiscount())));
    }

    /**
     * 当点击【组合优惠】条时，用于响应显示数据的动画
     */
    public static class StoreDiscountsToggleListener implements
            View.OnClickListener {
        /**
         * Holds the holder rather than a fixed position, so the position is read at click time and
         * stays right after earlier rows were inserted or removed.
         */
        public CECProposalFavourDetailAdapter adapter;
        public BaseViewHolder holder;
        public StoreProposalDiscountsHeaderItem item;

        public StoreDiscountsToggleListener(CECProposalFavourDetailAdapter adapter,
                                     BaseViewHolder holder,
                                     StoreProposalDiscountsHeaderItem item) {
            this.adapter = adapter;
            this.holder = holder;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // The child count is the discount list size. The same rows are inserted on expand and
            // removed on collapse, so that list should not change while expanded.
            int cnt = item.getDiscountsBeans().size();
            int ndx = holder.getAdapterPosition();
            // A holder no longer bound to a position is ignored.
            if (ndx == RecyclerView.NO_POSITION) {
                return;
            }
            // Collapse only while expanded and when the list extends past ndx + cnt. Removing at
            // ndx + 1 again and again works because each removal shifts the next child into that
            // slot. For example, a header at 4 with 3 children removes rows 5, 6 and 7.
            if (item.isShowingCoupon() &&
                    (adapter.getData().size() > (ndx + cnt))) {
                for (int i = 0; i < cnt; i++) {
                    adapter.getData().remove(ndx + 1);
                }
            } else {
                // Otherwise the discount rows are inserted straight after the header.
                adapter.getData().addAll(ndx + 1,
                        item.getDiscountsBeans());
            }
            // The flag is flipped after the data change, so the arrow and the notify below read
            // the new state.
            item.setShowingCoupon(!item.isShowingCoupon());
            TextView tv = (TextView) holder.getView(IdRes.discountTextId);
            tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, item
                    .isShowingCoupon() ? DrawableRes.arrowUpDrawable : DrawableRes
                    .arrowDownDrawable, 0);
            // Notification follows the list change, so RecyclerView animates the range that
            // actually changed.
            if (item.isShowingCoupon()) {
                adapter.notifyItemRangeInserted(ndx + 1, cnt);
            } else {
                adapter.notifyItemRangeRemoved(ndx + 1, cnt);
            }
        }
    }

    /**
     * 当点击【金券使用】条时，用于响应显示数据的动画
     */
    public static class CassCouponsToggleListener implements
            View.OnClickListener {
        /**
         * Works the same way as the store listener, but uses the coupon list, its own expanded
         * flag and the coupon label for the arrow.
         */
        public CECProposalFavourDetailAdapter adapter;
        public BaseViewHolder holder;
        public CassProposalCouponsHeaderItem item;

        public CassCouponsToggleListener(CECProposalFavourDetailAdapter adapter,
                                  BaseViewHolder holder,
                                  CassProposalCouponsHeaderItem item) {
            this.adapter = adapter;
            this.holder = holder;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            int cnt = item.getCassCoupons().size();
            int ndx = holder.getAdapterPosition();
            if (ndx == RecyclerView.NO_POSITION) {
                return;
            }
            // Same collapse rule: only while expanded and when enough rows follow the header.
            if (item.isShowingCassCoupons() &&
                    (adapter.getData().size() > (ndx + cnt))) {
                for (int i = 0; i < cnt; i++) {
                    adapter.getData().remove(ndx + 1);
                }
            } else {
                adapter.getData().addAll(ndx + 1,
                        item.getCassCoupons());
            }
            item.setShowingCassCoupons(!item.isShowingCassCoupons());
            TextView tv = (TextView) holder.getView(IdRes.cassCouponsLabelId);
            tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, item
                    .isShowingCassCoupons() ? DrawableRes.arrowUpDrawable : DrawableRes
                    .arrowDownDrawable, 0);
            if (item.isShowingCassCoupons()) {
                adapter.notifyItemRangeInserted(ndx + 1, cnt);
            } else {
                adapter.notifyItemRangeRemoved(ndx + 1, cnt);
            }
        }
    }
}
