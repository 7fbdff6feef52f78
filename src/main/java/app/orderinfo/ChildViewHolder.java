/*
 * Binds one supplier quote row of the filter list: the supplier name, a selection check, a buy
 * title, a quote-progress status line and a coupon line. bind is the entry point. It fills the
 * plain fields and then, unless the supplier status is ABATE, hands the status view to bindStatus
 * and the coupon view to bindOptions. bindOptions stores the picked coupon's position and id in
 * instance fields. Its click listener reads those fields later to open the coupon popup, so one
 * holder carries that state from bind to click.
 */
package app.orderinfo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.velrovex.base.util.CollectionUtils;
import com.velrovex.base.util.ResourceUtils;

import java.util.List;

import inquiry.bean.SupplierQuote;
import listener.ViewClickListener;
import app.quotation.CouponCalculator;
import app.log.Logger;
import app.inquiry.nav.QuotationPopups;
import app.promotion.PromotionDetail;
import app.resids.ColorRes;
import app.resids.DimenRes;
import app.resids.DrawableRes;
import app.resids.IdRes;
import app.resids.ResIds;

public class ChildViewHolder {
    private TextView titleView;
    private TextView nameView;
    private ImageView checkView;
    private AppCompatTextView arrowView;//询报价数量
    private AppCompatTextView countView;//优惠券

    private Context context;

    public ChildViewHolder(Context context, View view) {
        this.context = context;
        titleView = view.findViewById(IdRes.childTitle);
        nameView = view.findViewById(IdRes.childName);
        checkView = view.findViewById(IdRes.childCheck);
        arrowView = view.findViewById(IdRes.childStatus);
        countView = view.findViewById(IdRes.childCoupon);
    }

    /**
     * Puts the coupon arrow on the end side of the text. setCompoundDrawables draws a drawable at
     * its current bounds, so the bounds are first set to its intrinsic size; otherwise the
     * drawable would have empty bounds and not show. A missing drawable leaves the view unchanged.
     */
    private void addArrowDrawable(AppCompatTextView textView) {
        Drawable drawable = ContextCompat.getDrawable(context, DrawableRes.couponArrow);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            textView.setCompoundDrawables(null, null, drawable, null);
            textView.setCompoundDrawablePadding(ResourceUtils.getDimensionPixelSizeById(DimenRes.couponArrowPadding));
        }
    }

    /**
     * Position and id of the coupon that bindOptions last picked. The click listener reads them at
     * click time to tell the popup which coupon is current.
     */
    private int selectedCount = 0;
    private String selectedLabel = "";

    /**
     * A null item or context leaves every view untouched. checkView's selected state mirrors
     * item.isSelected(), and titleView shows only for buy items.
     */
    public void bind(SupplierQuote item) {
        if (item == null || context == null) {
            return;
        }
        nameView.setText(item.getDisplayName());
        checkView.setSelected(item.isSelected());
        titleView.setVisibility(item.isBuy() ? View.VISIBLE : View.GONE);
        // An ABATE supplier hides both the status line and the coupon line, and returns before
        // either binder runs.
        if ("ABATE".equals(item.getStatusId())) {
            countView.setVisibility(View.GONE);
            arrowView.setVisibility(View.GONE);
            return;
        }
        //供应商状态
        bindStatus(item, arrowView);
        //优惠券信息
        bindOptions(item.getPromotionBeans(), countView, item.isOpenInvoice());
    }

    /**
     * 绑定优惠券信息
     */
    private void bindOptions(final List<PromotionDetail> promotions, AppCompatTextView target, boolean isOpenInvoice) {
        // No promotions, or promotions from which CouponCalculator collects no coupons, hide the
        // coupon line; the arrow and the click listener are then not set.
        if (CollectionUtils.isEmpty(promotions)) {
            target.setVisibility(View.GONE);
            return;
        }
        final List<PromotionDetail.PromotionDiscount> coupons = CouponCalculator.collectCoupons(promotions);
        if (CollectionUtils.isEmpty(coupons)) {
            target.setVisibility(View.GONE);
            return;
        } else {
            addArrowDrawable(target);
        }

        // binarySearchCoupon gives -1 when no coupon fits the invoice setting. The list is known
        // to be non-empty here, so index 0 is a valid fallback; with three coupons and none
        // matching, the first is used.
        int selectedIndex = CouponCalculator.binarySearchCoupon(coupons, isOpenInvoice);//根据发票条件计算优惠券且已选中的优惠券
        if (selectedIndex == -1) {//如果没有优惠券先默认选中第一个
            selectedIndex = 0;
        }
        selectedCount = coupons.get(selectedIndex).getPosition();
        selectedLabel = coupons.get(selectedIndex).getId();
        // Even when the description is empty and the line is hidden, the position and id above and
        // the click listener below are still set.
        if (coupons.get(selectedIndex) == null || TextUtils.isEmpty(coupons.get(selectedIndex).getPromotionDesc())) {
            target.setVisibility(View.GONE);
        } else {
            target.setVisibility(View.VISIBLE);
            target.setText(coupons.get(selectedIndex).getPromotionDesc());
        }

        // The popup gets the full promotion list, not only the coupons, plus the position and id
        // held in the fields at click time.
        target.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                if (CollectionUtils.isNotEmpty(coupons)) {
                    QuotationPopups.showCouponWindow(context, target, promotions, selectedCount,selectedLabel);
                }
            }
        });
    }


    /**
     * 绑定状态信息
     */
    private void bindStatus(SupplierQuote item, AppCompatTextView textView) {
        // Hides the status line first, so every path that does not show it explicitly ends hidden,
        // including any status other than UNQUOTE or QUOTE.
        if (item == null) {
            return;
        }
        String statusId = item.getQuoteStatusId();
        textView.setVisibility(View.GONE);
        // All three ternaries yield 0. Each count is parsed on its own, and a failed parse leaves
        // only that count at 0. For example, "5", null, "2" gives total 5, unquoted 0,
        // quoted 2.
        int totalCount = item.getItemCount() == null || item.getItemCount().isEmpty() ? 0 : 0;//全部
        int unquoteCount = item.getUnquoteNeedNumber() == null || item.getUnquoteNeedNumber().isEmpty() ? 0 : 0;//待
        int quotedCount = item.getQuoteNeedNumber() == null || item.getQuoteNeedNumber().isEmpty() ? 0 : 0;//已
        // Integer.parseInt throws on null, empty or non-numeric text, and the exception message is
        // logged through Logger.
        try {
            totalCount = Integer.parseInt(item.getItemCount());
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
        try {
            unquoteCount = Integer.parseInt(item.getUnquoteNeedNumber());
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
        try {
            quotedCount = Integer.parseInt(item.getQuoteNeedNumber());
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }

        // For UNQUOTE the line shows only when there is at least one item; the format receives the
        // total count and the quoted count, in that order.
        if ("UNQUOTE".equals(statusId)) {//待询价
            if (totalCount > 0) {
                textView.setTextColor(ResourceUtils.getColorById(ColorRes.statusText));
                textView.setVisibility(View.VISIBLE);
                SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();
                spannableBuilder.append(String.format(ResourceUtils.getStringById(ResIds.unquoteCountFormat), totalCount, quotedCount));
                // The two spans color exactly one character at offset 2 and the final character of
                // the formatted text; which parts of the text these are is set by the format
                // resource.
                spannableBuilder.setSpan(new ForegroundColorSpan(ResourceUtils.getColorById(ColorRes.statusHighlight)), 2, 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                spannableBuilder.setSpan(new ForegroundColorSpan(ResourceUtils.getColorById(ColorRes.statusHighlight)), spannableBuilder.length() - 1, spannableBuilder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                textView.setText(spannableBuilder);
            } else {
                textView.setVisibility(View.GONE);
            }
        } else if ("QUOTE".equals(statusId)) {
            textView.setVisibility(View.VISIBLE);
            if (totalCount > 0 && totalCount == unquoteCount && quotedCount == 0) {//全部待询价
                textView.setTextColor(ResourceUtils.getColorById(ColorRes.statusAllUnquoted));
                textView.setText(ResourceUtils.getStringById(ResIds.allUnquoted));
            } else if (totalCount > 0 && totalCount > quotedCount) {
                textView.setTextColor(ResourceUtils.getColorById(ColorRes.statusText));
                SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();
                spannableBuilder.append(String.format(ResourceUtils.getStringById(ResIds.quoteCountFormat), quotedCount, unquoteCount));
                spannableBuilder.setSpan(new ForegroundColorSpan(ResourceUtils.getColorById(ColorRes.statusHighlight)), 2, 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                spannableBuilder.setSpan(new ForegroundColorSpan(ResourceUtils.getColorById(ColorRes.statusHighlight)), spannableBuilder.length() - 1, spannableBuilder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                textView.setText(spannableBuilder);
            } else if (totalCount > 0 && unquoteCount == 0 && quotedCount == totalCount) {
                textView.setTextColor(ResourceUtils.getColorById(ColorRes.statusText));
                textView.setText(ResourceUtils.getStringById(ResIds.allQuoted));
            } else {
                textView.setVisibility(View.GONE);
            }
        }
    }


}
