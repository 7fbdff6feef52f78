/*
 * Builds and shows the quotation screen's anchored popups, tooltips and info dialog, and swaps the
 * right-hand compound icon of each anchor text view while a popup is open. Each show method
 * inflates or constructs a content view and wraps it in a BubblePopup or TooltipPopup. It picks a
 * background and padding from the popup's vertical offset against the anchor, and most register a
 * dismiss listener that calls one of the icon helpers to set the resting icon. Coupon methods copy
 * and reorder their input before binding it, and promoteSelectedCoupon lifts the coupon matching
 * an id to the front. The report-order guide keeps its popup and an enabled flag in static fields,
 * and once that flag is cleared nothing here sets it back.
 */
package app.inquiry.nav;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import app.popup.ArrowDrawable;
import app.popup.TooltipPopup;
import app.promotion.Promotion2;
import app.promotion.PromotionDetail;
import resids.ColorIds;
import resids.DimenIds;
import resids.DrawableIds;
import resids.LayoutIds;
import resids.StringIds;
import resids.ViewIds;
import app.widget.RoundedTagSpan;
import app.inquiry.model2.EtaLabelDetail;

import com.velrovex.base.util.DensityUtil;
import com.velrovex.base.util.NumberUtils;
import com.velrovex.base.util.ResourceUtils;
import com.velrovex.base.util.StringUtils3;
import com.velrovex.inquiry.quotation.bean.CECProductSetsBean;
import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean;
import com.velrovex.inquiry.quotation.window.CECCouponWindow;
import com.velrovex.inquiry.quotation.window.CECQuotationCouponWindow;
import com.velrovex.inquiry.quotation.window.CECQuotationCouponWindowNew;
import com.velrovex.inquiry.quotation.window.CECQuotationSuitWindow;
import com.velrovex.inquiry.quotation.window.CECQuotationWarehouseWindow;
import com.velrovex.inquiry.tabs.fragment.widget.CECQuotationStepPriceWindow;
import com.velrovex.quotationV3.widget.promotion.CECPromotionDetailView;

import popup.BubblePopup;
import callback.WarehouseSelectListener;
import inquiry2.InfoDialog;
import listener.ViewClickListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * All members are static, so the class serves as a set of popup helpers that each take a Context
 * and an anchor view; the only shared state is the report-order popup and its enabled flag.
 */
public class QuotationPopups {

    // 报价相关的弹窗、悬浮提示、图标切换与样式处理。
    public static BubblePopup reportPopup;
    /**
     * Gate for showReportOrderPopup, paired with the static reportPopup that method creates. It
     * starts true, and disableReportPopup is its only writer here and only sets it false, so after
     * the first tap or dismissal the guide is not shown again while the class stays loaded.
     */
    public static boolean reportPopupEnabled = true;

    /**
     * 弹窗list
     */
    public static void showListPopup(Context context, LinearLayout anchorView, AppCompatTextView iconView, List<String> datas) {
        // Inflates a scroll view holding a vertical container, and turns each string in datas into
        // one small grey TextView row under a local-region title row. While the popup is open the
        // anchor text view shows the tooltip arrow icon, and on dismiss restoreDropdownIcon sets
        // the resting arrow with spacing.
        View view = LayoutInflater.from(context).inflate(LayoutIds.inquiry_popup_view_region_check, null);
        ScrollView scrollView = view.findViewById(ViewIds.popup_check_scroll);
        LinearLayout layout = view.findViewById(ViewIds.popup_check_container);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // intrinsic size first; if the drawable cannot be loaded, the icon and padding stay as
        // they were.
        Drawable drawableRight = ContextCompat.getDrawable(context, DrawableIds.inquiry_mutual_ic_tooltip_arrowtop);
        if (drawableRight != null) {
            drawableRight.setBounds(0, 0, drawableRight.getIntrinsicWidth(), drawableRight.getIntrinsicHeight());
            iconView.setCompoundDrawables(null, null, drawableRight, null);
            iconView.setCompoundDrawablePadding(ResourceUtils.getDimensionPixelSizeById(DimenIds.inquiry_mutual_space_4));
        }
        scrollView.setBackgroundResource(DrawableIds.inquiry_quotation_middle_bg);
        // The cast requires the scroll view's layout params to be FrameLayout.LayoutParams, as
        // given by its parent in the inflated layout; any other type throws ClassCastException
        // here.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) scrollView.getLayoutParams();
        // The count is taken before the title row is inserted: 7 or more entries cap the scroll
        // area at 120dp so it scrolls, while 6 entries plus the title (7 rows) still wrap their
        // content.
        if (datas.size() > 6) {
            params.height = (int) DensityUtil.dpToPx(context, 120);
        } else {
            params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        }
        scrollView.setLayoutParams(params);
        // 临时在列表顶部插入本地地区标题，添加完视图后移除
        datas.add(0, ResourceUtils.getStringById(StringIds.inquiry_tips_local_region));
        for (int i = 0; i < datas.size(); i++) {
            TextView textView = new TextView(context);
            textView.setText(datas.get(i));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            textView.setTextColor(ResourceUtils.getColorById(ColorIds.inquiry_primary_color_grey_01));
            textView.setPadding((int) DensityUtil.dpToPx(context, 8),
                    (int) DensityUtil.dpToPx(context, 2),
                    0,
                    (int) DensityUtil.dpToPx(context, 2));
            layout.addView(textView);
        }
        // remove(Object) drops the first equal string, which is the title just put at index 0, so
        // the caller's list ends with its original contents and order even if one of its entries
        // has the same text as the title.
        datas.remove(ResourceUtils.getStringById(StringIds.inquiry_tips_local_region));
        // The popup is built before the background is settled because its vertical offset against
        // the anchor decides which background the scroll view keeps; a negative offset replaces
        // the middle background set above with the bottom one.
        BubblePopup popup = BubblePopup.Builder.create(context, null).setContentView(view);
        // 按弹出方向更换弹窗背景
        if (popup.getVerticalOffset(anchorView) < 0) {
            scrollView.setBackgroundResource(DrawableIds.inquiry_quotation_bottom_bg);
        }
        // popup 消失回调
        popup.setOnDismissListener(() -> restoreDropdownIcon(context, iconView));
    }


    /**
     * Shows message in the shared message-header text view anchored to titleView, swaps
     * titleView's right icon to the grey info icon while open, and on dismiss restoreTextPopupIcon
     * puts back the grey right arrow. The layout's own background and padding are kept unless the
     * vertical offset is negative.
     */
    public static void showTextPopup(Context context, AppCompatTextView titleView, String message) {
        AppCompatTextView textView = (AppCompatTextView) LayoutInflater.from(context).inflate(LayoutIds.inquiry_popup_message_header, null);
        textView.setText(message);
        BubblePopup bubblePopup = BubblePopup.Builder.create(context, null).setContentView(textView);

        Drawable alphaDrawable = ContextCompat.getDrawable(context, DrawableIds.inquiry_mutual_ic_group_infor_gray);
        if (alphaDrawable != null) {
            alphaDrawable.setBounds(0, 0, alphaDrawable.getIntrinsicWidth(), alphaDrawable.getIntrinsicHeight());
            titleView.setCompoundDrawables(null, null, alphaDrawable, null);
        }

        // 按弹出方向调整背景与内边距
        if (bubblePopup.getVerticalOffset(titleView) < 0) {
            // The top background comes with uneven padding, 8dp at the sides, 3dp on top and 8dp
            // at the bottom; the same values are used by every other message-header popup in this
            // class.
            textView.setBackgroundResource(DrawableIds.inquiry_mutual_top_bg);
            textView.setPadding((int) DensityUtil.dpToPx(context, 8),
                    (int) DensityUtil.dpToPx(context, 3),
                    (int) DensityUtil.dpToPx(context, 8),
                    (int) DensityUtil.dpToPx(context, 8));
        }
        bubblePopup.setOnDismissListener(() -> restoreTextPopupIcon(context, titleView));
    }

    /**
     * 促销详情
     */
    public static void showPromotionPopup(Context context, AppCompatTextView iconView, List<Promotion2> promotion2List) {
        // Unlike the BubblePopup methods, this one uses a TooltipPopup with a 6dp by 6dp arrow
        // drawable and a 10dp margin, shows it explicitly at iconView, and restores a grey right
        // arrow with spacing when it is dismissed.
        Drawable drawableRight = ContextCompat.getDrawable(context, DrawableIds.inquiry_mutual_ic_packages_book_gray);
        if (drawableRight != null) {
            drawableRight.setBounds(0, 0, drawableRight.getIntrinsicWidth(), drawableRight.getIntrinsicHeight());
            iconView.setCompoundDrawables(null, null, drawableRight, null);
        }
        // 初始化view
        CECPromotionDetailView promotionDetailView = new CECPromotionDetailView(context);
        promotionDetailView.setData(promotion2List);
        // 初始化popup
        TooltipPopup popup = new TooltipPopup.Builder(context)
                .setContent(promotionDetailView)
                .setMargin((int) DensityUtil.dpToPx(context, 10))
                .setArrowDrawable(new ArrowDrawable(DensityUtil.dpToPx(context, 6),
                        DensityUtil.dpToPx(context, 6),
                        Paint.Style.FILL, 1, Color.parseColor("#14000000"), Color.parseColor("#FFFFFF")))
                .build();
        // The listener is attached after showAtAnchor; only onDismiss changes anything, and
        // onPositioned does nothing here.
        popup.showAtAnchor(iconView);

        popup.setListener(new TooltipPopup.Listener() {
            @Override
            public void onDismiss() {
                // Restores the grey right arrow and the 4-space padding rather than whatever icon
                // the view had before the popup opened, since no previous drawable is saved.
                Drawable drawableRight = ContextCompat.getDrawable(context, DrawableIds.inquiry_mutual_ic_right_arrow_gray);
                if (drawableRight != null) {
                    drawableRight.setBounds(0, 0, drawableRight.getIntrinsicWidth(), drawableRight.getIntrinsicHeight());
                    iconView.setCompoundDrawables(null, null, drawableRight, null);
                    iconView.setCompoundDrawablePadding(ResourceUtils.getDimensionPixelSizeById(DimenIds.inquiry_mutual_space_4));
                }
            }

            @Override
            public void onPositioned(int x, int y) {

            }
        });
    }

    /**
     * Returns early on a null or empty list. The list is copied, so sorting and moving never
     * reorder the caller's list, although promoteSelectedCoupon still reorders the discount list
     * obtained from the front entry.
     */
    public static void showCouponWindow(Context mContext, AppCompatTextView tvCoupon, List<PromotionDetail> promotTagBeanList, int position, String couponId) {
        if (promotTagBeanList == null || promotTagBeanList.isEmpty()) return;
        List<PromotionDetail> promotTagRespList = new ArrayList<>();
        // position must be a valid index into the list, otherwise get throws before anything is
        // shown; the clicked entry is captured from this unsorted copy by its original index.
        promotTagRespList.addAll(promotTagBeanList);
        //标记选定点击的优惠券
        PromotionDetail clickPromotDetail = promotTagRespList.get(position);
        // 按金额（从小到大）排序
        Collections.sort(promotTagRespList, QuotationPopups::compareByAmountCoupon);
        // For a nonzero position the clicked entry is moved to the front after the ascending sort;
        // for position 0 the sorted order stands, so the front entry is the one with the smallest
        // required amount. Example: amounts [30, 10, 20] with position 2 sort to [10, 20, 30] and
        // then become [20, 10, 30].
        if (position != 0) {
            promotTagRespList.remove(clickPromotDetail);
            promotTagRespList.add(0, clickPromotDetail);
            // Within the coupon now at the front, the discount whose id equals couponId is moved
            // to the head of its sorted discount list before the window binds the data.
            promoteSelectedCoupon(couponId, clickPromotDetail.getSortedDiscounts());
        } else {
            promoteSelectedCoupon(couponId, promotTagRespList.get(0).getSortedDiscounts());
        }
        CECQuotationCouponWindow couponWindow = new CECQuotationCouponWindow(mContext);
        BubblePopup couponPopup = BubblePopup.Builder.create(mContext, null).setContentView(couponWindow);
        couponWindow.setData(promotTagRespList);

        // While the window is open the anchor shows an up arrow with spacing; setDownIconPadded
        // puts a down arrow back on dismiss.
        Drawable drawableRight = ContextCompat.getDrawable(mContext, DrawableIds.inquiry_mutual_ic_linear_arrowup1);
        if (drawableRight != null) {
            drawableRight.setBounds(0, 0, drawableRight.getIntrinsicWidth(), drawableRight.getIntrinsicHeight());
            tvCoupon.setCompoundDrawables(null, null, drawableRight, null);
            tvCoupon.setCompoundDrawablePadding(ResourceUtils.getDimensionPixelSizeById(DimenIds.inquiry_mutual_space_4));
        }
        // 按弹出方向更换弹窗背景
        if (couponPopup.getVerticalOffset(tvCoupon) < 0) {
            // Each direction sets its own background here: a negative offset selects the coupon
            // top background, any other value the bottom one.
            couponWindow.setWindowBackground(DrawableIds.inquiry_coupon_top_bg);
        } else {
            couponWindow.setWindowBackground(DrawableIds.inquiry_mutual_bottom_bg);
        }
        // 设置padding
        couponWindow.setContentPadding((int) DensityUtil.dpToPx(mContext, 10), 0, (int) DensityUtil.dpToPx(mContext, 10), (int) DensityUtil.dpToPx(mContext, 3));
        // popup 消失回调
        couponPopup.setOnDismissListener(() -> setDownIconPadded(mContext, tvCoupon));
    }

    /**
     * 简单优惠券弹窗
     */
    public static void showSimpleCouponWindow(Context mContext, AppCompatTextView tvCoupon, List<PromotionDetail> promotTagRespList, int position, String couponId) {
        // Same flow as showCouponWindow, but it binds a CECCouponWindow, sorts with
        // compareByAmount, shows the grey book icon while open, uses the quotation bottom or
        // middle background, and restores an up arrow with spacing through setUpIconPadded on
        // dismiss.
        if (promotTagRespList == null || promotTagRespList.isEmpty()) return;
        List<PromotionDetail> promotTagBeanList = new ArrayList<>();
        promotTagBeanList.addAll(promotTagRespList);
        //标记选定点击的优惠券
        PromotionDetail clickPromotDetail = promotTagBeanList.get(position);
        // 按金额（从小到大）排序
        Collections.sort(promotTagBeanList, QuotationPopups::compareByAmount);
        // Moves the clicked entry to the front only for a nonzero position; with position 0 the
        // front entry after sorting is the lowest amount, exactly as in showCouponWindow.
        if (position != 0) {
            promotTagBeanList.remove(clickPromotDetail);
            promotTagBeanList.add(0, clickPromotDetail);
            //置顶选定优惠券
            promoteSelectedCoupon(couponId, (clickPromotDetail.getSortedDiscounts()));
        } else {
            promoteSelectedCoupon(couponId, promotTagBeanList.get(0).getSortedDiscounts());
        }
        CECCouponWindow couponWindow = new CECCouponWindow(mContext);
        BubblePopup couponPopup = BubblePopup.Builder.create(mContext, null).setContentView(couponWindow);
        couponWindow.setData(promotTagBeanList);

        Drawable drawableRight = ContextCompat.getDrawable(mContext, DrawableIds.inquiry_mutual_ic_packages_book_gray);
        if (drawableRight != null) {
            drawableRight.setBounds(0, 0, drawableRight.getIntrinsicWidth(), drawableRight.getIntrinsicHeight());
            tvCoupon.setCompoundDrawables(null, null, drawableRight, null);
        }
        // 按弹出方向更换弹窗背景
        if (couponPopup.getVerticalOffset(tvCoupon) < 0) {
            // Here a negative offset selects the quotation bottom background and any other value
            // the middle one.
            couponWindow.setWindowBackground(DrawableIds.inquiry_quotation_bottom_bg);
        } else {
            couponWindow.setWindowBackground(DrawableIds.inquiry_quotation_middle_bg);
        }
        // 设置padding
        couponWindow.setContentPadding((int) DensityUtil.dpToPx(mContext, 10), 0, (int) DensityUtil.dpToPx(mContext, 10), (int) DensityUtil.dpToPx(mContext, 3));
        // popup 消失回调
        couponPopup.setOnDismissListener(() -> setUpIconPadded(mContext, tvCoupon));
    }

    /**
     * 同向优惠券样式
     *
     * @param hasRightIcon     是否有 下拉彩色icon
     */
    public static void showCouponWindowByArea(Context mContext, AppCompatTextView tvCoupon, List<PromotionDetail.PromotionDiscount> promDiscountList, int defaultIndex,
                                               String couponCode, Boolean hasRightIcon) {
        // Works on discount entries directly, so promoteSelectedCoupon reorders the local copy
        // rather than a nested list. hasRightIcon is a boxed Boolean unboxed in two places, so
        // passing null throws NullPointerException; with false the anchor icon is neither changed
        // nor restored.
        if (promDiscountList == null || promDiscountList.isEmpty()) return;
        List<PromotionDetail.PromotionDiscount> promotOioList = new ArrayList<>();
        promotOioList.addAll(promDiscountList);
        //标记选定点击的优惠券
        PromotionDetail.PromotionDiscount clickPromotDetail = promotOioList.get(defaultIndex);
        // 按金额（从小到大）排序
        Collections.sort(promotOioList, Comparator.comparing(QuotationPopups::toAmountKey));
        //置顶选定优惠券
        if (defaultIndex != 0) {
            // After the ascending numeric sort by toAmountKey (amounts "100" and "20" order as 20
            // then 100, not as text), the entry clicked at defaultIndex moves to the front for any
            // nonzero index.
            promotOioList.remove(clickPromotDetail);
            promotOioList.add(0, clickPromotDetail);
        }
        // Runs after the clicked entry is moved, so an entry whose id matches couponCode ends
        // first, ahead of the clicked one; example [A, B, C] with C matching gives [C, A, B].
        promoteSelectedCoupon(couponCode, promotOioList);
        CECQuotationCouponWindowNew couponWindow = new CECQuotationCouponWindowNew(mContext);
        BubblePopup couponPopup = BubblePopup.Builder.create(mContext, null).setContentView(couponWindow);
        couponWindow.setData(promotOioList);

        if (hasRightIcon) {
            Drawable drawableRight = ContextCompat.getDrawable(mContext, DrawableIds.inquiry_mutual_ic_group_infor_gray);
            if (drawableRight != null) {
                drawableRight.setBounds(0, 0, drawableRight.getIntrinsicWidth(), drawableRight.getIntrinsicHeight());
                tvCoupon.setCompoundDrawables(null, null, drawableRight, null);
            }
        }

        // 按弹出方向更换弹窗背景
        if (couponPopup.getVerticalOffset(tvCoupon) < 0) {
            // Padding depends on the list size: under 7 entries both vertical paddings are 0; from
            // 7 entries on, top and bottom become 5dp and 10dp for a negative offset and 10dp and
            // 5dp otherwise, with 10dp sides throughout.
            couponWindow.setWindowBackground(DrawableIds.inquiry_mutual_fully_rounded_white_bg);
            // 设置padding
            if (promotOioList.size() < 7) {
                couponWindow.setContentPadding((int) DensityUtil.dpToPx(mContext, 10), 0, (int) DensityUtil.dpToPx(mContext, 10), 0);
            } else {
                couponWindow.setContentPadding((int) DensityUtil.dpToPx(mContext, 10),
                        (int) DensityUtil.dpToPx(mContext, 5),
                        (int) DensityUtil.dpToPx(mContext, 10),
                        (int) DensityUtil.dpToPx(mContext, 10));
            }
        } else {
            couponWindow.setWindowBackground(DrawableIds.inquiry_mutual_fully_rounded_bottom_bg);
            if (promotOioList.size() < 7) {
                couponWindow.setContentPadding((int) DensityUtil.dpToPx(mContext, 10), 0, (int) DensityUtil.dpToPx(mContext, 10), 0);
            } else {
                couponWindow.setContentPadding((int) DensityUtil.dpToPx(mContext, 10),
                        (int) DensityUtil.dpToPx(mContext, 10),
                        (int) DensityUtil.dpToPx(mContext, 10),
                        (int) DensityUtil.dpToPx(mContext, 5));
            }
        }

        // popup 消失回调
        if (hasRightIcon) {
            // Registered only when the icon was swapped above, so setUpIconPlain sets the grey
            // right arrow only in that case.
            couponPopup.setOnDismissListener(() -> setUpIconPlain(mContext, tvCoupon));
        }
    }

    /**
     * 固定宽度的文字提示弹窗
     */
    public static void showNarrowTextPopup(Context context, AppCompatTextView iconView, String message) {
        // Uses the same header text view as the other message popups with the popup width fixed at
        // 220dp; the anchor's icon is left untouched and no dismiss listener is set.
        AppCompatTextView textView = (AppCompatTextView) LayoutInflater.from(context).inflate(LayoutIds.inquiry_popup_message_header, null);
        textView.setText(message);
        BubblePopup bubblePopup = BubblePopup.Builder.create(context, null).setContentView(textView);
        bubblePopup.setWidth((int) DensityUtil.dpToPx(context, 220));
        // 按弹出方向调整背景与内边距
        if (bubblePopup.getVerticalOffset(iconView) < 0) {
            textView.setBackgroundResource(DrawableIds.inquiry_mutual_top_bg);
            textView.setPadding((int) DensityUtil.dpToPx(context, 8),
                    (int) DensityUtil.dpToPx(context, 3),
                    (int) DensityUtil.dpToPx(context, 8),
                    (int) DensityUtil.dpToPx(context, 8));
        }
    }


    /**
     * Same as showNarrowTextPopup without the width limit: text in the message-header view, a
     * background and padding chosen by direction, and no icon change or dismiss handling.
     */
    public static void showHintPopup(Context context, String text, AppCompatTextView anchorView) {
        View view = LayoutInflater.from(context).inflate(LayoutIds.inquiry_popup_message_header, null);
        AppCompatTextView tv = (AppCompatTextView) view;
        tv.setText(text);
        BubblePopup bubblePopup = BubblePopup.Builder.create(context, null).setContentView(view);
        if (bubblePopup.getVerticalOffset(anchorView) < 0) {
            tv.setBackgroundResource(DrawableIds.inquiry_mutual_top_bg);
            tv.setPadding((int) DensityUtil.dpToPx(context, 8),
                    (int) DensityUtil.dpToPx(context, 3),
                    (int) DensityUtil.dpToPx(context, 8),
                    (int) DensityUtil.dpToPx(context, 8));
        }
    }

    /**
     * Builds a new InfoDialog with the given title and content on each call and shows it at once;
     * no reference is kept, so this class cannot dismiss it later.
     */
    public static void showMessageDialog(Context context, String title, String content) {
        new InfoDialog(context, title, content).createDialog().show();
    }

    /**
     * Uses the message-header view with its background removed, so only the TooltipPopup and its
     * arrow drawable frame the text; the arrow and margin settings match showPromotionPopup. The
     * popup is built and shown in one chain, any View can serve as anchor, and no reference or
     * listener is kept.
     */
    public static void showBubbleTip(Context context, String text, View anchor) {
        TextView textView = (AppCompatTextView) LayoutInflater.from(context).inflate(LayoutIds.inquiry_popup_message_header, null);
        textView.setBackground(null);
        textView.setText(text);
        new TooltipPopup.Builder(context)
                .setContent(textView)
                .setMargin((int) DensityUtil.dpToPx(context, 10))
                .setArrowDrawable(new ArrowDrawable(DensityUtil.dpToPx(context, 6),
                        DensityUtil.dpToPx(context, 6),
                        Paint.Style.FILL, 1, Color.parseColor("#14000000"), Color.parseColor("#FFFFFF")))
                .build()
                .showAtAnchor(anchor);
    }

    /**
     * Swaps anchorView's icon to the green help icon while the bubble is open and to the orange
     * help icon through setDownIconPlain on dismiss; background and padding follow the shared
     * message-header rule.
     */
    public static void showIconTipPopup(Context context, AppCompatTextView anchorView, String message) {
        AppCompatTextView textView = (AppCompatTextView) LayoutInflater.from(context).inflate(LayoutIds.inquiry_popup_message_header, null);
        textView.setText(message);
        BubblePopup bubblePopup = BubblePopup.Builder.create(context, null).setContentView(textView);
        Drawable drawableRight = ContextCompat.getDrawable(context, DrawableIds.inquiry_mutual_ic_help_center_green1);
        if (drawableRight != null) {
            drawableRight.setBounds(0, 0, drawableRight.getIntrinsicWidth(), drawableRight.getIntrinsicHeight());
            anchorView.setCompoundDrawables(null, null, drawableRight, null);
        }
        // 按弹出方向调整背景与内边距
        if (bubblePopup.getVerticalOffset(anchorView) < 0) {
            textView.setBackgroundResource(DrawableIds.inquiry_mutual_top_bg);
            textView.setPadding((int) DensityUtil.dpToPx(context, 8),
                    (int) DensityUtil.dpToPx(context, 3),
                    (int) DensityUtil.dpToPx(context, 8),
                    (int) DensityUtil.dpToPx(context, 8));
        }

        bubblePopup.setOnDismissListener(() -> {
            setDownIconPlain(context, anchorView);
        });

    }

    /**
     * Shows the green help icon on alphaInfoTV while open and the green question icon through
     * setAltIconPlain on dismiss; background and padding follow the same direction rule as the
     * other message-header popups.
     */
    public static void showInfoPopup(Context context, AppCompatTextView alphaInfoTV, String message) {
        AppCompatTextView alphaInfoHeader = (AppCompatTextView) LayoutInflater.from(context).inflate(LayoutIds.inquiry_popup_message_header, null);
        alphaInfoHeader.setText(message);
        BubblePopup bubblePopup = BubblePopup.Builder.create(context, null).setContentView(alphaInfoHeader);

        Drawable alphaDrawable = ContextCompat.getDrawable(context, DrawableIds.inquiry_mutual_ic_help_center_green);
        if (alphaDrawable != null) {
            alphaDrawable.setBounds(0, 0, alphaDrawable.getIntrinsicWidth(), alphaDrawable.getIntrinsicHeight());
            alphaInfoTV.setCompoundDrawables(null, null, alphaDrawable, null);
        }

        // 按弹出方向调整背景与内边距
        if (bubblePopup.getVerticalOffset(alphaInfoTV) < 0) {
            alphaInfoHeader.setBackgroundResource(DrawableIds.inquiry_mutual_top_bg);
            alphaInfoHeader.setPadding((int) DensityUtil.dpToPx(context, 8),
                    (int) DensityUtil.dpToPx(context, 3),
                    (int) DensityUtil.dpToPx(context, 8),
                    (int) DensityUtil.dpToPx(context, 8));
        }

        bubblePopup.setOnDismissListener(() -> {
            setAltIconPlain(context,alphaInfoTV);
        });
    }

    /**
     * Shows the text from buildSpannedList, one tagged line per entry, in the message-header view;
     * the anchor icon is not changed and there is no dismiss listener. An empty list gives an
     * empty bubble, and a null list throws inside buildSpannedList.
     */
    public static void showSpannedListPopup(Context context, List<EtaLabelDetail> etaLabelDetailList, AppCompatTextView tvAnchor) {
        AppCompatTextView tvEtaDetail = (AppCompatTextView) LayoutInflater.from(context).inflate(LayoutIds.inquiry_popup_message_header, null);
        tvEtaDetail.setText(buildSpannedList(context, etaLabelDetailList));
        BubblePopup etaDetailPopup = BubblePopup.Builder.create(context, null).setContentView(tvEtaDetail);
        // 按弹出方向调整背景与内边距
        if (etaDetailPopup.getVerticalOffset(tvAnchor) < 0) {
            tvEtaDetail.setBackgroundResource(DrawableIds.inquiry_mutual_top_bg);
            tvEtaDetail.setPadding((int) DensityUtil.dpToPx(context, 8),
                    (int) DensityUtil.dpToPx(context, 3),
                    (int) DensityUtil.dpToPx(context, 8),
                    (int) DensityUtil.dpToPx(context, 8));
        }
    }

    /**
     * The offset is measured against anchor while the icon is changed on alphaInfoTV, so the two
     * views can differ. Opening dims the whole activity window to 0.95 alpha and
     * restoreAlphaAndIcon sets it back to 1 on dismiss, so context must be an AppCompatActivity.
     */
    public static void showSuitWindow(Context context, View anchor, AppCompatTextView alphaInfoTV, CECProductSetsBean.ProductsSetsBean productsSetsBean) {
        CECQuotationSuitWindow suitWindow = new CECQuotationSuitWindow(context);
        BubblePopup suitPopup = BubblePopup.Builder.create(context, null).setContentView(suitWindow);
        // 设置数据
        suitWindow.setData(productsSetsBean);

        // 更改 popup anchor icon
        Drawable alphaDrawable = ContextCompat.getDrawable(context, DrawableIds.inquiry_mutual_ic_wallet_wallet_pay_weixin_2);
        if (alphaDrawable != null) {
            alphaDrawable.setBounds(0, 0, alphaDrawable.getIntrinsicWidth(), alphaDrawable.getIntrinsicHeight());
            alphaInfoTV.setCompoundDrawables(null, null, alphaDrawable, null);
        }

        // 更改窗口透明度
        setWindowAlpha(context, 0.95f);

        // 按弹出方向调整背景与内边距
        if (suitPopup.getVerticalOffset(anchor) < 0) {
            // Only a negative offset sets the top background and a 5dp bottom padding; otherwise
            // neither is changed here.
            suitWindow.setWindowBackground(DrawableIds.inquiry_mutual_top_bg);
            suitWindow.setContentPadding(0, 0, 0, (int) DensityUtil.dpToPx(context, 5));
        }

        suitPopup.setOnDismissListener(() -> {
            // 恢复 popup anchor icon
            restoreAlphaAndIcon(context, alphaInfoTV);
        });

    }

    /**
     * Identical to showSuitWindow apart from the icons: the green help icon while open, then the
     * green question icon through restoreAlphaAndAltIcon, which also resets the window alpha to 1.
     */
    public static void showSuitWindowCompact(Context context, View anchor, AppCompatTextView alphaInfoTV, CECProductSetsBean.ProductsSetsBean productsSetsBean) {
        CECQuotationSuitWindow suitWindow = new CECQuotationSuitWindow(context);
        BubblePopup suitPopup = BubblePopup.Builder.create(context, null).setContentView(suitWindow);
        // 设置数据
        suitWindow.setData(productsSetsBean);

        // 更改 popup anchor icon
        Drawable alphaDrawable = ContextCompat.getDrawable(context, DrawableIds.inquiry_mutual_ic_help_center_green);
        if (alphaDrawable != null) {
            alphaDrawable.setBounds(0, 0, alphaDrawable.getIntrinsicWidth(), alphaDrawable.getIntrinsicHeight());
            alphaInfoTV.setCompoundDrawables(null, null, alphaDrawable, null);
        }

        // 更改窗口透明度
        setWindowAlpha(context, 0.95f);

        // 按弹出方向调整背景与内边距
        if (suitPopup.getVerticalOffset(anchor) < 0) {
            suitWindow.setWindowBackground(DrawableIds.inquiry_mutual_top_bg);
            suitWindow.setContentPadding(0, 0, 0, (int) DensityUtil.dpToPx(context, 5));
        }

        suitPopup.setOnDismissListener(() -> {
            // 恢复 popup anchor icon
            restoreAlphaAndAltIcon(context, alphaInfoTV);
        });

    }

    /**
     * Shows the black shopping-card icon while open and the grey one through setTertiaryIcon after
     * dismiss; background and padding follow the shared message-header rule.
     */
    public static void showWarningPopup(Context context, AppCompatTextView iconView, String message) {
        AppCompatTextView textView = (AppCompatTextView) LayoutInflater.from(context).inflate(LayoutIds.inquiry_popup_message_header, null);
        textView.setText(message);
        BubblePopup bubblePopup = BubblePopup.Builder.create(context, null).setContentView(textView);

        Drawable alphaDrawable = ContextCompat.getDrawable(context, DrawableIds.inquiry_mutual_ic_shopping_card_black);
        if (alphaDrawable != null) {
            alphaDrawable.setBounds(0, 0, alphaDrawable.getIntrinsicWidth(), alphaDrawable.getIntrinsicHeight());
            iconView.setCompoundDrawables(null, null, alphaDrawable, null);
        }

        // 按弹出方向调整背景与内边距
        if (bubblePopup.getVerticalOffset(iconView) < 0) {
            textView.setBackgroundResource(DrawableIds.inquiry_mutual_top_bg);
            textView.setPadding((int) DensityUtil.dpToPx(context, 8),
                    (int) DensityUtil.dpToPx(context, 3),
                    (int) DensityUtil.dpToPx(context, 8),
                    (int) DensityUtil.dpToPx(context, 8));
        }
        bubblePopup.setOnDismissListener(() -> {
            setTertiaryIcon(context, iconView);
        });
    }

    /**
     * Binds the stock info to a warehouse window. Selecting an entry reports its index to listener
     * and then dismisses the popup, whose dismiss listener restores the down arrow through
     * setQuaternaryIcon; dismissing any other way restores the icon without calling listener.
     */
    public static void showWarehousePopup(Context context, AppCompatTextView anchor, List<CECQuotationResultBean.StockInfo> stockInfo, WarehouseSelectListener listener) {
        CECQuotationWarehouseWindow wareHouseMsgView = new CECQuotationWarehouseWindow(context);
        BubblePopup wareHouseMsgPopup = BubblePopup.Builder.create(context, null).setContentView(wareHouseMsgView);
        wareHouseMsgView.setData(stockInfo);
        // set anchor icon
        Drawable alphaDrawable = ContextCompat.getDrawable(context, DrawableIds.inquiry_mutual_ic_linear_arrowup0);
        if (alphaDrawable != null) {
            alphaDrawable.setBounds(0, 0, alphaDrawable.getIntrinsicWidth(), alphaDrawable.getIntrinsicHeight());
            anchor.setCompoundDrawables(null, null, alphaDrawable, null);
        }

        // 按弹出方向调整背景与内边距
        if (wareHouseMsgPopup.getVerticalOffset(anchor) < 0) {
            // Only a negative offset changes the background and sets 10dp sides with a 3dp bottom
            // padding.
            wareHouseMsgView.setWindowBackground(DrawableIds.inquiry_quotation_bottom_bg);
            wareHouseMsgView.setContentPadding((int) DensityUtil.dpToPx(context, 10), 0, (int) DensityUtil.dpToPx(context, 10), (int) DensityUtil.dpToPx(context, 3));
        }

        wareHouseMsgPopup.setOnDismissListener(() -> {
            // set anchor icon
            setQuaternaryIcon(context, anchor);
        });

        // The index is passed on exactly as the window reports it; no bounds check is done here.
        wareHouseMsgView.setOnWareHouseSelectListener(index ->
                selectWarehouseAndDismiss(listener, wareHouseMsgPopup, index)
        );
    }

    /**
     * Same selection flow as showWarehousePopup, but both directions set a background and padding,
     * through View.setPadding rather than setContentPadding, and the anchor shows a different icon
     * while open and setDownIconAlt's arrow afterwards.
     */
    public static void showWarehousePopupPadded(Context context, AppCompatTextView anchor, List<CECQuotationResultBean.StockInfo> stockInfo, WarehouseSelectListener listener) {
        CECQuotationWarehouseWindow wareHouseMsgView = new CECQuotationWarehouseWindow(context);
        BubblePopup wareHouseMsgPopup = BubblePopup.Builder.create(context, null).setContentView(wareHouseMsgView);
        wareHouseMsgView.setData(stockInfo);
        // 更改 popup anchor icon
        Drawable alphaDrawable = ContextCompat.getDrawable(context, DrawableIds.inquiry_mutual_ic_account_close_1);
        if (alphaDrawable != null) {
            alphaDrawable.setBounds(0, 0, alphaDrawable.getIntrinsicWidth(), alphaDrawable.getIntrinsicHeight());
            anchor.setCompoundDrawables(null, null, alphaDrawable, null);
        }

        // 按弹出方向调整背景与内边距
        if (wareHouseMsgPopup.getVerticalOffset(anchor) < 0) {
            // Negative offset: 3dp top and 8dp bottom; the other branch mirrors it to 8dp top and
            // 3dp bottom, with 8dp sides in both.
            wareHouseMsgView.setWindowBackground(DrawableIds.inquiry_mutual_top_bg);
            wareHouseMsgView.setPadding((int) DensityUtil.dpToPx(context, 8),
                    (int) DensityUtil.dpToPx(context, 3),
                    (int) DensityUtil.dpToPx(context, 8),
                    (int) DensityUtil.dpToPx(context, 8));
        } else {
            wareHouseMsgView.setWindowBackground(DrawableIds.inquiry_warehouse_bottom_bg);
            wareHouseMsgView.setPadding((int) DensityUtil.dpToPx(context, 8),
                    (int) DensityUtil.dpToPx(context, 8),
                    (int) DensityUtil.dpToPx(context, 8),
                    (int) DensityUtil.dpToPx(context, 3));
        }

        wareHouseMsgPopup.setOnDismissListener(() -> {
            // 恢复 popup anchor icon
            setDownIconAlt(context, anchor);
        });

        wareHouseMsgView.setOnWareHouseSelectListener(index ->
                selectWarehouseAndDismissAlt(listener, wareHouseMsgPopup, index)
        );
    }

    /**
     * Binds the step prices with isAvailable and selected, then places the window's triangle from
     * the anchor measurement before setting the info icon with spacing on retryPaidBtn.
     */
    public static void showStepPricePopup(Context context, AppCompatTextView retryPaidBtn, List<CECQuotationResultBean.StepPrices> data, boolean isAvailable, int selected) {
        CECQuotationStepPriceWindow quotationStepPriceWindow = new CECQuotationStepPriceWindow(context);
        BubblePopup quotationStepPricePopup = BubblePopup.Builder.create(context, null).setContentView(quotationStepPriceWindow);
        quotationStepPriceWindow.bindSteps(data, isAvailable, selected);
        // measureAnchor returns an x, y pair: a negative y switches the triangle constraints, and
        // x feeds the horizontal triangle position computed below.
        int[] offset = quotationStepPricePopup.measureAnchor(retryPaidBtn);
        if (offset[1] < 0) {
            // 按弹出方向调整三角位置
            quotationStepPriceWindow.adjustTriangleConstraints();
        }
        Drawable drawableRight = ContextCompat.getDrawable(context, DrawableIds.inquiry_mutual_ic_group_infor_gray);
        if (drawableRight != null) {
            drawableRight.setBounds(0, 0, drawableRight.getIntrinsicWidth(), drawableRight.getIntrinsicHeight());
            retryPaidBtn.setCompoundDrawables(null, null, drawableRight, null);
            retryPaidBtn.setCompoundDrawablePadding(ResourceUtils.getDimensionPixelSizeById(DimenIds.inquiry_mutual_space_4));
        }
        // Integer arithmetic with the half width rounded down: anchor width 200px, offset[0] 40px
        // and 6dp as 12px at density 2 give 100 - 40 - 12 = 48px. getWidth is 0 before the anchor
        // is laid out, which would give -52 in the same example.
        int triangleXOffset = retryPaidBtn.getWidth()/2 - offset[0] - (int) DensityUtil.dpToPx(retryPaidBtn.getContext(), 6);
        quotationStepPriceWindow.setTriangleLocation(triangleXOffset);

        // Restores the grey right arrow with spacing through setRetryIconPadded.
        quotationStepPricePopup.setOnDismissListener(() -> {
            // 恢复 popup anchor icon
            setRetryIconPadded(context, retryPaidBtn);
        });

    }

    /**
     * 首次进入首页 引导去填单弹窗
     */
    public static void showReportOrderPopup(Context context, View attachView, SharedPreferences sharedPreferences) {
        // Does nothing once the flag is cleared or while the previous guide is still showing, so
        // repeated calls never stack two guides.
        if (!reportPopupEnabled) return;
        if (reportPopup != null && reportPopup.isShowing()) return;
        View reportPopupView = LayoutInflater.from(context).inflate(LayoutIds.inquiry_popup_report_order, null);
        TextView reportTextView = reportPopupView.findViewById(ViewIds.tv_report_order);

        // Tapping the text stores INQUIRY_REPORT_ORDER_POP as true with apply, which writes in the
        // background, then dismisses through the static reference and clears the flag; a null
        // preferences object only skips the write.
        reportTextView.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                if (sharedPreferences != null) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("INQUIRY_REPORT_ORDER_POP", true);
                    editor.apply();
                }
                getReportPopup().dismiss();
                disableReportPopup();
            }
        });

        // Assigned to the static field before it is shown, so the click handler and the showing
        // guard above both see this instance.
        reportPopup = BubblePopup.Builder.create(context, null).setContentView(reportPopupView);
        RelativeLayout reportPopupLayout = reportPopupView.findViewById(ViewIds.rl_popup_background);
        reportPopupLayout.setBackgroundResource(DrawableIds.inquiry_report_order_bg);
        // measure(0, 0) passes two UNSPECIFIED measure specs, so the view reports its natural
        // width; that width is the x offset for showAsDropDown with START gravity, moving the
        // popup by its own width from the anchor.
        reportPopupView.measure(0, 0);
        int offset = reportPopupView.getMeasuredWidth();
        // 设置位置，向右偏移
        reportPopup.showAsDropDown(attachView, offset, 0, Gravity.START);
        // Any dismissal also clears the flag, so the guide is not shown again whether or not the
        // text was tapped, but the preference is written only on a tap.
        reportPopup.setOnDismissListener(() -> {
            disableReportPopup();
        });
    }

    // ================= 图标 =================
    public static void setDownIconPadded(Context context, AppCompatTextView iconView) {
        // Down arrow with 4-space drawable padding; the resting icon after showCouponWindow
        // closes.
        Drawable drawableRight = ContextCompat.getDrawable(context, DrawableIds.inquiry_mutual_ic_linear_arrowdown1);
        if (drawableRight != null) {
            drawableRight.setBounds(0, 0, drawableRight.getIntrinsicWidth(), drawableRight.getIntrinsicHeight());
            iconView.setCompoundDrawables(null, null, drawableRight, null);
            iconView.setCompoundDrawablePadding(ResourceUtils.getDimensionPixelSizeById(DimenIds.inquiry_mutual_space_4));
        }
    }

    /**
     * Up arrow with 4-space padding; restored after showSimpleCouponWindow closes.
     */
    public static void setUpIconPadded(Context context, AppCompatTextView iconView) {
        Drawable drawableRight = ContextCompat.getDrawable(context, DrawableIds.inquiry_mutual_ic_linear_arrowup);
        if (drawableRight != null) {
            drawableRight.setBounds(0, 0, drawableRight.getIntrinsicWidth(), drawableRight.getIntrinsicHeight());
            iconView.setCompoundDrawables(null, null, drawableRight, null);
            iconView.setCompoundDrawablePadding(ResourceUtils.getDimensionPixelSizeById(DimenIds.inquiry_mutual_space_4));
        }
    }

    /**
     * Grey right arrow, leaving the drawable padding as it is; restored after
     * showCouponWindowByArea when hasRightIcon was true.
     */
    public static void setUpIconPlain(Context context, AppCompatTextView iconView) {
        Drawable drawableRight = ContextCompat.getDrawable(context, DrawableIds.inquiry_mutual_ic_right_arrow_gray);
        if (drawableRight != null) {
            drawableRight.setBounds(0, 0, drawableRight.getIntrinsicWidth(), drawableRight.getIntrinsicHeight());
            iconView.setCompoundDrawables(null, null, drawableRight, null);
        }
    }

    /**
     * Sets the orange help icon without touching padding; used as the dismiss step of
     * showIconTipPopup.
     */
    public static void setDownIconPlain(Context context, AppCompatTextView iconView) {
        Drawable drawableRight = ContextCompat.getDrawable(context, DrawableIds.inquiry_mutual_ic_help_center_orange);
        if (drawableRight != null) {
            drawableRight.setBounds(0, 0, drawableRight.getIntrinsicWidth(), drawableRight.getIntrinsicHeight());
            iconView.setCompoundDrawables(null, null, drawableRight, null);
        }
    }

    /**
     * Sets the green question icon without touching padding; used as the dismiss step of
     * showInfoPopup.
     */
    public static void setAltIconPlain(Context context, AppCompatTextView iconView) {
        Drawable drawableRight = ContextCompat.getDrawable(context, DrawableIds.inquiry_mutual_ic_question_green);
        if (drawableRight != null) {
            drawableRight.setBounds(0, 0, drawableRight.getIntrinsicWidth(), drawableRight.getIntrinsicHeight());
            iconView.setCompoundDrawables(null, null, drawableRight, null);
        }
    }

    /**
     * Resets the activity window alpha to 1 first, so the dimming ends even if the left tooltip
     * arrow drawable cannot be loaded; used after showSuitWindow.
     */
    public static void restoreAlphaAndIcon(Context context, AppCompatTextView iconView) {
        // 恢复窗口透明度
        setWindowAlpha(context, 1f);
        // 恢复 popup anchor icon
        Drawable drawableRight = ContextCompat.getDrawable(context, DrawableIds.inquiry_mutual_ic_tooltip_arrowleft1);
        if (drawableRight != null) {
            drawableRight.setBounds(0, 0, drawableRight.getIntrinsicWidth(), drawableRight.getIntrinsicHeight());
            iconView.setCompoundDrawables(null, null, drawableRight, null);
        }
    }

    /**
     * Same alpha reset as restoreAlphaAndIcon but with the green question icon; used after
     * showSuitWindowCompact.
     */
    public static void restoreAlphaAndAltIcon(Context context, AppCompatTextView iconView) {
        setWindowAlpha(context, 1f);
        // 恢复 popup anchor icon
        Drawable drawableRight = ContextCompat.getDrawable(context, DrawableIds.inquiry_mutual_ic_question_green);
        if (drawableRight != null) {
            drawableRight.setBounds(0, 0, drawableRight.getIntrinsicWidth(), drawableRight.getIntrinsicHeight());
            iconView.setCompoundDrawables(null, null, drawableRight, null);
        }
    }

    /**
     * Sets the grey shopping-card icon; used as the dismiss step of showWarningPopup.
     */
    public static void setTertiaryIcon(Context context, AppCompatTextView iconView) {
        Drawable drawableRight = ContextCompat.getDrawable(context, DrawableIds.inquiry_mutual_ic_shopping_card_gray);
        if (drawableRight != null) {
            drawableRight.setBounds(0, 0, drawableRight.getIntrinsicWidth(), drawableRight.getIntrinsicHeight());
            iconView.setCompoundDrawables(null, null, drawableRight, null);
        }
    }

    /**
     * Sets the down arrow variant used after showWarehousePopup closes, without changing padding.
     */
    public static void setQuaternaryIcon(Context context, AppCompatTextView anchor) {
        Drawable drawableRight = ContextCompat.getDrawable(context, DrawableIds.inquiry_mutual_ic_linear_arrowdown0);
        if (drawableRight != null) {
            drawableRight.setBounds(0, 0, drawableRight.getIntrinsicWidth(), drawableRight.getIntrinsicHeight());
            anchor.setCompoundDrawables(null, null, drawableRight, null);
        }
    }

    /**
     * The selection is reported before dismiss is requested, so the caller sees the index first; a
     * null listener still closes the popup.
     */
    public static void selectWarehouseAndDismiss(WarehouseSelectListener listener, BubblePopup selectPopup, int position) {
        if (listener != null) {
            listener.onWarehouseSelected(position);
        }
        selectPopup.dismiss();
    }

    /**
     * Sets the down arrow used after showWarehousePopupPadded closes, without changing padding.
     */
    public static void setDownIconAlt(Context context, AppCompatTextView anchor) {
        Drawable drawableRight = ContextCompat.getDrawable(context, DrawableIds.inquiry_mutual_ic_linear_arrowdown);
        if (drawableRight != null) {
            drawableRight.setBounds(0, 0, drawableRight.getIntrinsicWidth(), drawableRight.getIntrinsicHeight());
            anchor.setCompoundDrawables(null, null, drawableRight, null);
        }
    }

    /**
     * Same order as selectWarehouseAndDismiss: report the index if a listener is set, then
     * dismiss; used by showWarehousePopupPadded.
     */
    public static void selectWarehouseAndDismissAlt(WarehouseSelectListener listener, BubblePopup selectPopup, int position) {
        if (listener != null) {
            listener.onWarehouseSelected(position);
        }
        selectPopup.dismiss();
    }

    /**
     * Grey right arrow with 4-space padding; the resting icon after showStepPricePopup closes.
     */
    public static void setRetryIconPadded(Context context, AppCompatTextView retryPaidBtn) {
        Drawable drawableRight = ContextCompat.getDrawable(context, DrawableIds.inquiry_mutual_ic_right_arrow_gray);
        if (drawableRight != null) {
            drawableRight.setBounds(0, 0, drawableRight.getIntrinsicWidth(), drawableRight.getIntrinsicHeight());
            retryPaidBtn.setCompoundDrawables(null, null, drawableRight, null);
            retryPaidBtn.setCompoundDrawablePadding(ResourceUtils.getDimensionPixelSizeById(DimenIds.inquiry_mutual_space_4));
        }
    }

    /**
     * Right arrow with 4-space padding; the resting icon after showListPopup closes.
     */
    public static void restoreDropdownIcon(Context context, AppCompatTextView iconView) {
        Drawable drawableRight = ContextCompat.getDrawable(context, DrawableIds.inquiry_mutual_ic_right_arrow2);
        if (drawableRight != null) {
            drawableRight.setBounds(0, 0, drawableRight.getIntrinsicWidth(), drawableRight.getIntrinsicHeight());
            iconView.setCompoundDrawables(null, null, drawableRight, null);
            iconView.setCompoundDrawablePadding(ResourceUtils.getDimensionPixelSizeById(DimenIds.inquiry_mutual_space_4));
        }
    }

    /**
     * Grey right arrow without a padding change; the resting icon after showTextPopup closes.
     */
    public static void restoreTextPopupIcon(Context context, AppCompatTextView titleView) {
        Drawable drawableRight = ContextCompat.getDrawable(context, DrawableIds.inquiry_mutual_ic_right_arrow_gray);
        if (drawableRight != null) {
            drawableRight.setBounds(0, 0, drawableRight.getIntrinsicWidth(), drawableRight.getIntrinsicHeight());
            titleView.setCompoundDrawables(null, null, drawableRight, null);
        }
    }

    // ================= 工具方法 =================
    public static void promoteSelectedCoupon(String couponId, List<PromotionDetail.PromotionDiscount> list) {
        // Moves every discount whose id equals couponId to the front, in place. Lists with 0 or 1
        // entries, an empty couponId and null entries are left alone. Removing at i and inserting
        // at 0 shifts earlier items up by one, so the next index still reaches the next unvisited
        // item; with two matches the later ends first, [X1, A, X2] becoming [X2, X1, A].
        if (StringUtils3.isNotEmpty(list) && list.size() > 1) {
            for (int i = 0; i < list.size(); i++) {
                PromotionDetail.PromotionDiscount coupon = list.get(i);
                if (coupon != null && !TextUtils.isEmpty(couponId) && couponId.equals(coupon.getId())) {
                    list.remove(coupon);
                    list.add(0, coupon);
                }
            }
        }
    }

    /**
     * Ascending by required amount: BigDecimal.compareTo orders numerically and treats equal
     * values as equal whatever their scale. Collections.sort is stable, so entries with equal
     * amounts keep their input order.
     */
    public static int compareByAmount(PromotionDetail p1, PromotionDetail p2) {
        BigDecimal val1 = BigDecimal.valueOf(p1.getRequireAmount());
        BigDecimal val2 = BigDecimal.valueOf(p2.getRequireAmount());
        return val1.compareTo(val2);
    }

    /**
     * Sort key for discount entries, whose amount is a string: it is parsed with
     * NumberUtils.parseDouble and wrapped in a BigDecimal so the comparison is numeric.
     */
    public static BigDecimal toAmountKey(PromotionDetail.PromotionDiscount c) {
        return BigDecimal.valueOf(NumberUtils.parseDouble(c.getRequireAmount()));
    }

    /**
     * Same ordering as compareByAmount; showCouponWindow sorts with this one.
     */
    public static int compareByAmountCoupon(PromotionDetail p1, PromotionDetail p2) {
        BigDecimal val1 = BigDecimal.valueOf(p1.getRequireAmount());
        BigDecimal val2 = BigDecimal.valueOf(p2.getRequireAmount());
        return val1.compareTo(val2);
    }

    /**
     * Changes the alpha of the whole activity window, not of the popup. The cast requires context
     * to be an AppCompatActivity, otherwise ClassCastException; the attributes are read, changed
     * and set back so the window applies the new value.
     */
    public static void setWindowAlpha(Context context, float alpha) {
        AppCompatActivity activity = (AppCompatActivity) context;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * For each entry appends the tagged service type, a space, the ETA text when not null, and a
     * newline except after the last, so two entries give "T1 E1\nT2 E2". A null ETA still leaves
     * the space, and an empty list returns an empty builder.
     */
    public static SpannableStringBuilder buildSpannedList(Context context, List<EtaLabelDetail> etaLabelDetailList) {
        // 使用 SpannableStringBuilder 来构建文本
        SpannableStringBuilder sb = new SpannableStringBuilder();
        for (int i = 0; i < etaLabelDetailList.size(); i++) {
            sb.append(buildHighlightedText(context, etaLabelDetailList.get(i).getLogisticsServiceType()));
            String etaShow = etaLabelDetailList.get(i).getEtaShow();
            sb.append(" ");
            if (etaShow != null) {
                sb.append(etaShow);
            }
            sb.append(i == etaLabelDetailList.size() - 1 ? "" : "\n");
        }
        return sb;
    }

    /**
     * Wraps the whole service-type string in one RoundedTagSpan built with the same colour twice,
     * an 8sp value converted to pixels and 3. SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended next to
     * it, such as the space in buildSpannedList, outside the span; a null type throws
     * NullPointerException.
     */
    public static SpannableString buildHighlightedText(Context context, String logisticsServiceType) {
        SpannableString ss = new SpannableString(logisticsServiceType);
        ss.setSpan(new RoundedTagSpan(Color.parseColor("#FF9000"),
                        Color.parseColor("#FF9000"),
                        (int) DensityUtil.spToPx(context, 8), 3),
                0, logisticsServiceType.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ss;
    }

    /**
     * Clears the flag checked first in showReportOrderPopup; nothing in this class sets it back to
     * true.
     */
    public static void disableReportPopup() {
        reportPopupEnabled = false;
    }

    /**
     * Returns the popup last created by showReportOrderPopup, or null before the first call; the
     * click handler reads it at tap time, not when the handler is created.
     */
    public static BubblePopup getReportPopup() {
        return reportPopup;
    }
}
