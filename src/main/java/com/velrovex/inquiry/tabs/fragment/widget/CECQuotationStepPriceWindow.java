/*
 * Popup body listing up to three quantity tiers, each a row with a range label and a price, plus a
 * small triangle pointer. bindSteps fills the rows from a step list and colors the price of each
 * tier whose range holds the given quantity, using priceFormat for the currency text. The caller
 * then sets the triangle's horizontal offset with setTriangleLocation. When the popup's reported
 * vertical position is negative, the caller also runs adjustTriangleConstraints, which swaps the
 * triangle's image and re-anchors it under the content.
 */
package com.velrovex.inquiry.tabs.fragment.widget;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import com.velrovex.base.util.NumberUtils;
import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

import androidx.core.text.HtmlCompat;
import app.resids.ColorRes;
import app.resids.DrawableRes;
import app.resids.IdRes;
import app.resids.ResourceIdsPrimary;

public class CECQuotationStepPriceWindow extends ConstraintLayout {

    /**
     * Always refers to this view itself, so the ConstraintSet code can clone and apply constraints
     * on the root layout.
     */
    public ConstraintLayout mLLCECQuotationLimitWindow;
    public AppCompatImageView mTriangleAppCompatImageView;
    /**
     * Indexes 0 to 2 match the three step rows of the inflated layout, and bindSteps uses the same
     * index across the price, quantity and row arrays.
     */
    public AppCompatTextView[] mPricesAppCompatTextView = new AppCompatTextView[3];
    public AppCompatTextView[] mQuantitiesAppCompatTextView = new AppCompatTextView[3];

    public ViewGroup[] mCECSCLPriceRowVGs = new ViewGroup[3];

    public Context mContext;

    public CECQuotationStepPriceWindow(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * The layout params are cast to ConstraintLayout's, so the triangle's parent must be this
     * layout. The value is applied unchanged as the left margin in pixels, and showWindow passes a
     * pixel offset.
     */
    public void setTriangleLocation(int dp) {
        ViewGroup.MarginLayoutParams layoutParams = ( ConstraintLayout.LayoutParams)mTriangleAppCompatImageView.getLayoutParams();
        layoutParams.leftMargin = dp;
        mTriangleAppCompatImageView.setLayoutParams(layoutParams);
    }

    /**
     * Formats a price as "¥" plus the integer part, with the decimal part shown smaller.
     */
    public final Spanned priceFormat(String price){
        // Example: if the formatted string is 12.50, the split gives [12, 50], and the result is a
        // small currency sign, then 12, then a small .50.
        String p = NumberUtils.formatPriceString(price);
        String[] s = p.trim().split("\\.");
        String src;

        // Covers text with no dot or with several dots. Java's split also drops a trailing empty
        // piece, so 12. yields one element and is shown whole after the sign.
        if (s.length != 2) {
            src = String.format("<font><small>¥</small></font>%s",p);
        } else {
            src = String.format(Locale.getDefault(), "<font><small>¥</small></font>%s<font><small>.%s</small></font>",s[0],s[1]);
        }
        // Legacy mode turns the small tags into spans, which is what makes the sign and decimals
        // render smaller.
        return HtmlCompat.fromHtml(src, Html.FROM_HTML_MODE_LEGACY);
    }

    public final void initViews(Context context) {
        Objects.requireNonNull(context, "context is null within CECQuotationWarehouseWindow");
        // Inflating with this as the root attaches the layout's children here, which lets the
        // findViewById calls below resolve them.
        View.inflate(context, ResourceIdsPrimary.cec_quotation_step_price_window, this);
        mContext = context;
        mLLCECQuotationLimitWindow =  this;
        mTriangleAppCompatImageView = findViewById(IdRes.triangleRawAppCompatImageView);
        mPricesAppCompatTextView[0] = findViewById(IdRes.step0PriceAppCompatTextView);
        mQuantitiesAppCompatTextView[0] = findViewById(IdRes.step0QuantityAppCompatTextView);
        mPricesAppCompatTextView[1] = findViewById(IdRes.step1PriceAppCompatTextView);
        mQuantitiesAppCompatTextView[1] = findViewById(IdRes.step1QuantityAppCompatTextView);
        mPricesAppCompatTextView[2] = findViewById(IdRes.step2PriceAppCompatTextView);
        mQuantitiesAppCompatTextView[2] = findViewById(IdRes.step2QuantityAppCompatTextView);

        mCECSCLPriceRowVGs[0] = findViewById(IdRes.cecSCLPriceRow0ViewGroup);
        mCECSCLPriceRowVGs[1] = findViewById(IdRes.cecSCLPriceRow1ViewGroup);
        mCECSCLPriceRowVGs[2] = findViewById(IdRes.cecSCLPriceRow2ViewGroup);

    }

    public void bindSteps(
            List<CECQuotationResultBean.StepPrices> scPrices,
            boolean isUnstorable,
            int quantity) {
        // Capped at three because only three rows exist, so extra steps are ignored. Rows past the
        // list size are not touched and keep whatever visibility they already had.
        int count = Math.min(scPrices.size(), 3);
        for (int i = 0; i < count; i++) {

            CECQuotationResultBean.StepPrices scPrice = scPrices.get(i);

            mCECSCLPriceRowVGs[i].setVisibility(View.VISIBLE);

            // A zero maximum marks the open-ended top tier, which shows only its minimum with a
            // fixed suffix. The other tiers show min～max.
            if (scPrice.getBuyMaxNum() == 0) {
                mQuantitiesAppCompatTextView[i].setText(scPrice.getBuyMinNum()+ "以上");
            } else {
                mQuantitiesAppCompatTextView[i].setText(String.format(Locale.getDefault(),"%d～%d",scPrice.getBuyMinNum() , scPrice.getBuyMaxNum()));
            }

            // Highlight the step that contains the current quantity
            if (quantity >= scPrice.getBuyMinNum()
                    && ((quantity <= scPrice.getBuyMaxNum()) || (scPrice.getBuyMaxNum() == 0))) {
                // Both bounds are inclusive. Example with tiers 1～9, 10～49 and 50 with max 0: a
                // quantity of 20 colors only the second price, 60 colors only the third, and 0
                // colors none.
                mPricesAppCompatTextView[i].setTextColor(
                        ContextCompat.getColor(mContext, ColorRes.cecHighlight));
            } else {
                mPricesAppCompatTextView[i].setTextColor(
                        ContextCompat.getColor(mContext, ColorRes.cecPriceBlack));
            }

            // The flag picks which of the bean's two price fields is shown.
            if (isUnstorable) {
                mPricesAppCompatTextView[i].setText(priceFormat(scPrice.getPrice()));
           } else {
                mPricesAppCompatTextView[i].setText(priceFormat(scPrice.getBtPrice()));
           }
        }
    }

    /**
     * Places the triangle below the content and points it upward.
     */
    public void adjustTriangleConstraints() {
        mTriangleAppCompatImageView.setImageResource(DrawableRes.arrow_up_clr5);
        // Cloning copies the existing constraints so that only the four connections below change,
        // and applyTo pushes the whole set back onto this layout.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(mLLCECQuotationLimitWindow);

        constraintSet.connect(
                IdRes.cecSCLContentViewGroup, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        constraintSet.connect(
                IdRes.cecSCLContentViewGroup, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
        constraintSet.connect(
                IdRes.triangleRawAppCompatImageView, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
        constraintSet.connect(
                IdRes.triangleRawAppCompatImageView, ConstraintSet.TOP, IdRes.cecSCLContentViewGroup, ConstraintSet.BOTTOM);

        constraintSet.applyTo(mLLCECQuotationLimitWindow);

    }

}
