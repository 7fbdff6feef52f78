/*
 * Bottom bar for a quotation result screen. It shows either an action button or a placeholder,
 * styles them from a quotation result or an inquiry record, and shows a promotion panel fed by a
 * view model. The views are looked up in onFinishInflate, so the bind and show methods rely on
 * that having run first. Clicks on the button and the placeholder go through one listener, which
 * forwards integer type codes to the registered QuotationTypeClickListener. Promotion data flows
 * one way: updateList hides the panel and asks the view model to load, the LiveData observer
 * receives the result, and showPromotion fills in the tip and the original price.
 */
package com.velrovex.inquiry.quotation.widget;

import app.quotation.PriceSpannableKt;
import app.quotation.ToastHelper;
import app.feedback.model.InquiryBasicInfo;
import app.inquiry.nav.QuoteViewModel;
import app.resids.ColorRes;
import app.resids.DrawableRes;
import app.resids.IdRes;
import app.resids.ResIds;
import app.resids.ResourceIdsPrimary;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.velrovex.base.util.DeviceUtils;
import com.velrovex.base.util.NumberUtils;
import com.velrovex.base.util.ResourceUtils;
import com.velrovex.base.util.ToastUtils;
import com.velrovex.inquiry.quotation.bean.CECQuotationBaseBean;
import com.velrovex.inquiry.quotation.bean.CECRecommendPromotionBean;
import com.velrovex.inquiry.tabs.bean.CECQuotationResultBaseBean;

import java.util.List;

import listener.ViewClickListener;

public class
CECQuotationResultBottom extends LinearLayout {
    /**
     * Kept from the constructor so the shared click listener can pass it to the notice check.
     */
    private Context context;

    private TextView placeholderView;
    /**
     * The background the placeholder had after inflation, saved so that a normal record can
     * restore it after an abnormal record swapped in bg_quotation_bottom_abnormal.
     */
    private Drawable placeholderBackground;
    private TextView expiredDescView;
    private LinearLayout actionButtonLayout;
    private LinearLayout favourDetailLayout;

    private QuoteViewModel viewModel;

    private int totalSkuCount;
    /**
     * Whether the bound record is selected; the bind methods set it, and the action button click
     * stops with a toast while it is false.
     */
    private boolean selected;
    private boolean isNewShare;

    private ViewClickListener clickListener;
    private QuotationTypeClickListener typeClickListener;

    private String maxDiscountPrefix;

    /**
     * When ToastHelper.showNotice returns true for this flag, every click is swallowed before any
     * other check.
     */
    private boolean guard = false;

    /**
     * Held in a field so that one observer instance is registered with the view model's LiveData.
     */
    private Observer<CECRecommendPromotionBean> promotionObserver = this::onPromotionChanged;

    /**
     * Remembers whether the caller wants the favour panel shown: updateList hides the panel, and
     * showPromotion shows it again only when this is true.
     */
    private boolean favourDetailVisible = false;

    public CECQuotationResultBottom(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public CECQuotationResultBottom(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);

        // One listener serves both the placeholder and the action button, told apart by view id;
        // only the button path depends on a record being selected.
        clickListener = new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // A true result means a notice took the click, so nothing else runs.
                if (ToastHelper.INSTANCE.showNotice(CECQuotationResultBottom.this.context, guard)) {
                    return;
                }
                if (v.getId() == IdRes.ll_action_button) {
                    // 判断是否有配件被勾选, 没有则toast提示
                    if (!selected) {
                        ToastUtils.showShortToast("请选择需要的配件");
                        return;
                    }
                    if (typeClickListener != null) {
                        typeClickListener.onTypeClick(4097);
                    }
                } else if (v.getId() == IdRes.view_placeholder) {
                    if (typeClickListener != null) {
                        typeClickListener.onTypeClick(4112);
                    }
                }
            }
        };
        // Inflates the layout into this view; the child lookups happen later in onFinishInflate.
        initView(context);

    }

    private void setBackground(boolean isResultSelected) {
        if (isResultSelected) {
            actionButtonLayout.setBackgroundResource(DrawableRes.bg_quotation_bottom_selected);
        } else {
            actionButtonLayout.setBackgroundResource(DrawableRes.bg_quotation_bottom_unselected);
        }
    }

    /**
     * True shows the action button and hides the placeholder, and false does the reverse, so
     * exactly one of the two is visible after each call.
     */
    private void setVisible(boolean isVisible) {
        if (isVisible) {
            actionButtonLayout.setVisibility(View.VISIBLE);
            placeholderView.setVisibility(View.GONE);
        } else {
            actionButtonLayout.setVisibility(View.GONE);
            placeholderView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null record resets selection and shows the unselected button. Otherwise the button is
     * shown unless the status is ABATE or RETURNED, in which case the placeholder replaces it. The
     * placeholder takes the abnormal background when the VIN is missing or shorter than 10
     * characters, when the marked type is MODIFY_VIN, or when the record is an accident; otherwise
     * it takes the saved background. The expiry text is hidden when it is null or empty.
     */
    public void bindResult(CECQuotationResultBaseBean quotationResultBaseBean, boolean isResultSelected) {
        if (quotationResultBaseBean == null) {
            this.selected = false;
            setBackground(false);
            setVisible(true);
            return;
        }
        final String quoteStatus = quotationResultBaseBean.getStatusId();
        // Reset to visible first so that an earlier ABATE or RETURNED record does not leave the
        // placeholder showing.
        setVisible(true);
        if ("ABATE".equals(quoteStatus) || "RETURNED".equals(quoteStatus)) {
            setVisible(false);
        }
        this.selected = isResultSelected;

        setBackground(this.selected);
        if (!hasValidVin(quotationResultBaseBean) || "MODIFY_VIN".equals(quotationResultBaseBean.getMarkedType()) || hasAccident(quotationResultBaseBean)) {
            placeholderView.setBackgroundResource(DrawableRes.bg_quotation_bottom_abnormal);
        } else {
            placeholderView.setBackground(placeholderBackground);
        }

        final String description = quotationResultBaseBean.getExpiredDesc();
        if (TextUtils.isEmpty(description)) {
            expiredDescView.setVisibility(GONE);
        } else {
            expiredDescView.setVisibility(VISIBLE);
            expiredDescView.setText(description);
        }

    }

    /**
     * Follows bindResult step for step for an inquiry record, with the same status, VIN, marked
     * type and accident checks.
     */
    public void bindInquiry(InquiryBasicInfo inquiryBasicInfo, boolean isInquirySelected) {
        if (inquiryBasicInfo == null) {
            this.selected = false;
            setBackground(false);
            setVisible(true);
            return;
        }
        final String quoteStatus = inquiryBasicInfo.getStatusId();
        setVisible(true);
        if ("ABATE".equals(quoteStatus) || "RETURNED".equals(quoteStatus)) {
            setVisible(false);
        }
        this.selected = isInquirySelected;
        setBackground(this.selected);
        if (!hasValidInquiryVin(inquiryBasicInfo) || "MODIFY_VIN".equals(inquiryBasicInfo.getMarkedType()) || isInquiryAccident(inquiryBasicInfo)) {
            placeholderView.setBackgroundResource(DrawableRes.bg_quotation_bottom_abnormal);
        } else {
            placeholderView.setBackground(placeholderBackground);
        }

        final String description = inquiryBasicInfo.getExpiredDesc();
        if (TextUtils.isEmpty(description)) {
            expiredDescView.setVisibility(GONE);
        } else {
            expiredDescView.setVisibility(VISIBLE);
            expiredDescView.setText(description);
        }

    }

    /**
     * A VIN counts as valid only when it is non-null and at least 10 characters long; a
     * 9-character VIN fails and gives the placeholder the abnormal background.
     */
    private boolean hasValidVin(CECQuotationResultBaseBean quotationResultBaseBean) {
        return quotationResultBaseBean != null &&
                quotationResultBaseBean.getVin() != null &&
                quotationResultBaseBean.getVin().length() >= 10;
    }

    private boolean hasValidInquiryVin(InquiryBasicInfo inquiryBasicInfo) {
        return inquiryBasicInfo != null &&
                inquiryBasicInfo.getVin() != null &&
                inquiryBasicInfo.getVin().length() >= 10;
    }


    private boolean hasAccident(CECQuotationResultBaseBean quotationResultBaseBean) {
        return quotationResultBaseBean != null && quotationResultBaseBean.isAccident();
    }

    private boolean isInquiryAccident(InquiryBasicInfo inquiryBasicInfo) {
        return inquiryBasicInfo != null && inquiryBasicInfo.isAccident();
    }

    /**
     * The off money goes through String.valueOf and parseDouble so that any numeric type can be
     * compared with zero. A positive value builds the tip from the fixed phrase, maxDiscountPrefix
     * and the formatted amount, while zero or less shows the no-promotion string. The original
     * price is rendered with buildPriceSpannable and set when its view exists.
     */
    private void showPromotion(CECRecommendPromotionBean model) {

        final double offMoney = NumberUtils.parseDouble(String.valueOf(model.getOffMoney()));

        TextView tip = null;
        TextView originPrice = null;

        if (favourDetailLayout != null) {
            // The panel reappears here only if the caller last asked for it through
            // setFavourDetailVisible or showSkuCount.
            if (favourDetailVisible) {
                favourDetailLayout.setVisibility(VISIBLE);
            }
            tip = favourDetailLayout.findViewById(IdRes.tv_promotion_tip);
            originPrice = favourDetailLayout.findViewById(IdRes.tv_original_price);
        }
        if (offMoney > 0) {
            tip.setText(String.format("%s%s%s", "最高可优惠", maxDiscountPrefix, NumberUtils.formatPriceString(String.valueOf(model.getOffMoney()))));
        } else {
            if (tip != null) {
                tip.setText(ResourceUtils.getStringById(ResIds.no_promotion_tip));
            }
        }

        CharSequence originalPriceString = PriceSpannableKt.buildPriceSpannable(String.valueOf(model.getOriginalPrice()),
                12, 16);
        if (originPrice != null) {
            originPrice.setText(originalPriceString);
        }
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(ResourceIdsPrimary.layout_quotation_result_bottom, this);

    }

    /**
     * Empty hook that onFinishInflate runs after the child views are found; subclasses can
     * override it.
     */
    protected void initViews() {
    }

    /**
     * Hides the favour panel until new promotion data arrives through the observer. Once a view
     * model is set, resultBeans must be non-null because isEmpty is called on it; an empty list
     * skips the load and leaves the panel hidden.
     */
    public void updateList(String quoteType, boolean isNewShareQuote, List<CECQuotationBaseBean> resultBeans) {
        if (favourDetailLayout != null) {
            favourDetailLayout.setVisibility(GONE);
        }

        if (viewModel != null && !resultBeans.isEmpty()) {
            viewModel.loadRecommend(quoteType, isNewShareQuote, resultBeans);
        }

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These lookups run only when this view is itself inflated from XML; until then every view
        // field stays null.
        placeholderView = findViewById(IdRes.view_placeholder);
        // Captured before any bind so the original placeholder background can be restored later.
        placeholderBackground = placeholderView.getBackground();
        expiredDescView = findViewById(IdRes.tv_expired_desc);
        actionButtonLayout = findViewById(IdRes.ll_action_button);
        favourDetailLayout = findViewById(IdRes.ll_favour_detail);
        initViews();

        placeholderView.setOnClickListener(clickListener);
        actionButtonLayout.setOnClickListener(clickListener);

        // showPromotion inserts this prefix between the fixed phrase and the amount.
        maxDiscountPrefix = getResources().getString(ResIds.discount_amount_prefix);
    }

    public View getFavourDetailView() {
        return favourDetailLayout;
    }

    //<editor-fold desc="属性设置">

    public void setIsNewShare(boolean isNewShare) {
        this.isNewShare = isNewShare;
    }

    public void setTotalSkuCount(int totalSkuCount) {
        this.totalSkuCount = totalSkuCount;
    }

    /**
     * Stores the panel visibility setting and writes the selected count out of totalSkuCount into
     * the count text, coloring the count. indexOf finds the first place the count's digits appear,
     * so for a count of 12 the span covers two characters from that index; if the digits are not
     * found (-1), the text is set without color. Nothing happens when the panel is absent.
     */
    public void showSkuCount(int count, boolean isVisible) {
        if (favourDetailLayout != null) {
            this.setFavourDetailVisible(isVisible);

            TextView packageDetailView = favourDetailLayout.findViewById(IdRes.tv_sku_count);
            String desc = getContext().getString(ResIds.selected_sku_count_format, count, totalSkuCount);
            SpannableString ss = new SpannableString(desc);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getContext().getResources().getColor(ColorRes.sku_count_highlight));
            int left = desc.indexOf(count + "");
            if (left >= 0) {
                // SPAN_EXCLUSIVE_INCLUSIVE makes text inserted right after the number take the
                // highlight color too.
                ss.setSpan(colorSpan, left, left + String.valueOf(count).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            if (packageDetailView != null) {
                packageDetailView.setText(ss);
            }
        }
    }

    public void setFavourDetailVisible(boolean favourDetailVisible) {
        this.favourDetailVisible = favourDetailVisible;
        if (favourDetailVisible) {
            if (favourDetailLayout != null) {
                favourDetailLayout.setVisibility(VISIBLE);
            }
        } else {
            if (favourDetailLayout != null) {
                favourDetailLayout.setVisibility(GONE);
            }
        }

    }

    public void setQuotationBottomTypeClick(QuotationTypeClickListener quotationBottomTypeClick) {
        this.typeClickListener = quotationBottomTypeClick;
    }

    public void setGuard(boolean quoteNotice) {
        this.guard = quoteNotice;
    }

    /**
     * Registers promotionObserver with the activity behind this view's context as the lifecycle
     * owner. The context must resolve to a FragmentActivity, and the view model must be non-null.
     */
    public void setViewModel(QuoteViewModel viewModel) {
        this.viewModel = viewModel;
        viewModel.getRecommendLiveData().observe((FragmentActivity) DeviceUtils.getActivity(getContext()), promotionObserver);
    }

    /**
     * Null results are ignored, leaving the previous tip and price on screen.
     */
    private void onPromotionChanged(CECRecommendPromotionBean model) {
        if (model == null) {
            return;
        }
        showPromotion(model);
    }

    /**
     * Receives the type code chosen by the click listener: 4097 from the action button and 4112
     * from the placeholder.
     */
    public interface QuotationTypeClickListener {
        void onTypeClick(int type);
    }


}
