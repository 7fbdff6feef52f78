/*
 * Shows one coupon as a card. The constructor inflates the coupon item layout into this view and
 * caches its text views, and setCassCouponsData then fills them from a coupon bean. Rule lines are
 * built from string resources formatted with the coupon's values, and the amount fields go through
 * formatAmount. Each call sets the visibility of the cash and discount markers, the
 * unavailable-reason block and the divider in both branches.
 */
package com.velrovex.inquiry.quotation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.velrovex.base.util.ResourceUtils;
import com.velrovex.base.util.StringUtils3;
import com.velrovex.inquiry.quotation.bean.CECCassCouponsResponseBean;

import res.Ids;
import res.Layouts;
import res.Strings;

public class CECCouponsView extends ConstraintLayout {
    public TextView amountView;
    public TextView cashView;
    public TextView discountView;
    public TextView requirementView;
    public TextView nameView;
    public TextView ceilingView;
    public TextView storeView;
    public TextView categoryView;
    public TextView channelsView;
    public TextView orderTypeView;
    public TextView paymentTypeView;
    public TextView validityView;
    public TextView unavailableLabel;
    public TextView unavailableReasonView;
    public View dividerView;

    public CECCouponsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    /**
     * Being final, it cannot be replaced by a subclass while the constructor calls it, and every
     * view field stays null until it returns.
     */
    public final void initViews() {
        LayoutInflater.from(getContext()).inflate(Layouts.cec_item_coupon, this);
        amountView = findViewById(Ids.tv_coupon_amount);
        cashView = findViewById(Ids.tv_cash);
        discountView = findViewById(Ids.tv_discount);

        //左下角集合
        requirementView = findViewById(Ids.tv_requirementAmount);
        nameView = findViewById(Ids.tv_coupon_name);
        ceilingView = findViewById(Ids.tv_coupon_limit);
        storeView = findViewById(Ids.tv_coupon_store);
        categoryView = findViewById(Ids.tv_coupon_category);
        channelsView = findViewById(Ids.tv_coupon_channels);
        orderTypeView = findViewById(Ids.tv_coupon_order_type);
        paymentTypeView = findViewById(Ids.tv_coupon_payment_type);
        validityView = findViewById(Ids.tv_coupon_validity);

        unavailableLabel = findViewById(Ids.tv_rule_title);
        unavailableReasonView = findViewById(Ids.tv_rule_content);
        dividerView = findViewById(Ids.v_divider_line);
    }

    /**
     * Drops a zero fractional part. 12.0 casts to 12, is not greater than it, and gives "12"; 12.5
     * is greater than 12 and gives "12.5".
     */
    public final String formatAmount(double value) {
        int intValue = (int) value;

        if (value > intValue) {
            return String.valueOf(value);
        }
        return String.valueOf(intValue);
    }

    public void setCassCouponsData(CECCassCouponsResponseBean.CouponsBean data) {
        // A null bean leaves whatever the views last showed.
        if (null == data) return;

        amountView.setText(formatAmount(data.getCouponAmount())); //优惠金额

        // 优惠券类型：返现， DISCOUNT-折扣券
        if ("DISCOUNT".equals(data.getCouponType())) {
            // Any coupon type other than DISCOUNT, including null, shows the cash marker; calling
            // equals on the literal avoids a null check.
            cashView.setVisibility(View.GONE);
            discountView.setVisibility(View.VISIBLE);
        } else {
            cashView.setVisibility(View.VISIBLE);
            discountView.setVisibility(View.GONE);
        }

        // 左下角满减
        requirementView.setText(String.format(ResourceUtils.getStringById(Strings.quotation_accessory_requirement_amount_rules), formatAmount(data.getRequirementAmount())));
        nameView.setText(data.getCouponName()); // 优惠券名称

        // The ceiling and requirement amounts go through formatAmount. The store, category,
        // channel, order type, payment type and validity values are passed to their format strings
        // as given.
        ceilingView.setText(String.format(ResourceUtils.getStringById(Strings.quotation_accessory_limit_rules), formatAmount(data.getDiscountCeilingAmount()))); // 顶格
        storeView.setText(String.format(ResourceUtils.getStringById(Strings.quotation_accessory_store_rules), data.getStoreLimit())); // 仅门店
        categoryView.setText(String.format(ResourceUtils.getStringById(Strings.quotation_accessory_category_rules), data.getCategoryInfo())); // 适用品类
        channelsView.setText(String.format(ResourceUtils.getStringById(Strings.quotation_accessory_channels_rules), data.getAvailableChannels()));// 适用渠道
        orderTypeView.setText(String.format(ResourceUtils.getStringById(Strings.quotation_accessory_order_type_rules), data.getLimitOrderType())); // 适用订单类型
        paymentTypeView.setText(String.format(ResourceUtils.getStringById(Strings.quotation_accessory_payment_type_rules), data.getLimitPaymentType()));// 适用支付类型
        validityView.setText(String.format(ResourceUtils.getStringById(Strings.quotation_accessory_validity_rules), data.getValidityDate()));// 有效期

        // 不可用原因
        if (StringUtils3.isNotEmpty(data.getUnavailableReason())) {
            // A non-empty reason shows the label and the reason and hides the divider, whatever
            // the coupon's index.
            dividerView.setVisibility(View.GONE);
            unavailableReasonView.setVisibility(View.VISIBLE);
            unavailableLabel.setVisibility(View.VISIBLE);
            unavailableReasonView.setText(String.format(ResourceUtils.getStringById(Strings.quotation_accessory_unavailable_rules), data.getUnavailableReason()));
        } else {
            unavailableLabel.setVisibility(View.GONE);
            unavailableReasonView.setVisibility(View.GONE);
            // Without a reason, only the coupon at index 0 shows the divider. Setting GONE for the
            // others means a later call with different data clears a divider shown before.
            if (data.getIndex() == 0) {
                dividerView.setVisibility(View.VISIBLE);
            } else {
                dividerView.setVisibility(View.GONE);
            }
        }
    }
}
