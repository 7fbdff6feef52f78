/*
 * Sets which of two order buttons (tvPay as primary, tvCancel as secondary) show, and with what
 * text, from an order header's status ID, original source and all-unshipped flag, and sets styling
 * only in some branches. A null header, or an empty status or source, hides the container at once.
 * Each status branch sets both buttons. The last step then derives the container's visibility
 * through anyButtonVisible, except where a presale branch returns early and leaves the container
 * visible.
 */
package app.order;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velrovex.base.util.ResourceUtils;
import com.velrovex.order.detail.bean.CECOrderHeader;

import app.analytics2.ColorRes;
import app.analytics2.DrawableRes;
import app.analytics2.OrderStrings;

public class OrderActionButtons {

    public void updateButtons(CECOrderHeader orderDetail, TextView tvPay, TextView tvCancel, View layoutOperate) {
        if (orderDetail == null) {
            layoutOperate.setVisibility(View.GONE);
            return;
        }

        final String statusId = orderDetail.getStatusId();
        final String originalSource = orderDetail.getOriginalSource();
        final boolean allUnshipped = orderDetail.isAllUnshipped();

        if (TextUtils.isEmpty(statusId) || TextUtils.isEmpty(originalSource)) {
            layoutOperate.setVisibility(View.GONE);
            return;
        }

        // 先将选中态重置
        tvPay.setSelected(false);

        // 根据当前订单状态，更新按钮含义
        layoutOperate.setVisibility(View.VISIBLE);
        // The selected state cleared above is set back to true only in the presale
        // ORDER_GROUP_BUYING branch, so every other status leaves tvPay unselected even when the
        // same views are reused.
        if (TextUtils.equals("ORDER_WAIT_PAYED", statusId)) {
            /*等待支付*/
            tvPay.setVisibility(View.VISIBLE);
            tvCancel.setVisibility(View.VISIBLE);
            // Presale orders waiting for payment get their own deposit label on tvPay, and every
            // other source gets PAY_NOW.
            if (TextUtils.equals("PRESELL_ORDER", originalSource)) {
                tvPay.setText("去付定金");
            } else {
                tvPay.setText(OrderStrings.PAY_NOW);
            }
            tvCancel.setText(OrderStrings.VIEW_DETAIL);

        } else if (TextUtils.equals("ORDER_CREATED", statusId) || TextUtils.equals("ORDER_APPROVED", statusId)) {
            /*处理中、待发货*/
            tvPay.setVisibility(View.VISIBLE);
            if ("GROUP_BUY".equals(originalSource)) {
                // 团购订单不显示次按钮
                tvCancel.setVisibility(View.GONE);
            } else {
                tvCancel.setVisibility(View.VISIBLE);
                tvCancel.setText(OrderStrings.VIEW_DETAIL);
                // A presale order returns here with tvCancel showing CONFIRM and tvPay still
                // VISIBLE from the branch's first line. The container stays VISIBLE as set above
                // because the final anyButtonVisible step is skipped.
                if (TextUtils.equals("PRESELL_ORDER", originalSource)) {
                    tvCancel.setText(OrderStrings.CONFIRM);
                    // 预售订单不再更新容器可见性
                    return;
                }
            }
            if (TextUtils.equals("PRESELL_ORDER", originalSource)) {
                // 预售订单隐藏主按钮
                tvPay.setVisibility(View.GONE);
                return;
            } else {
                // Logistics is offered as the primary action only for approved orders that are not
                // all unshipped. Otherwise tvPay is hidden with inactive styling.
                if (TextUtils.equals("ORDER_APPROVED", statusId) && !allUnshipped) {
                    tvPay.setVisibility(View.VISIBLE);
                    tvPay.setText(OrderStrings.CONFIRM);
                    tvPay.setTextColor(ResourceUtils.getColorById(ColorRes.ACTIVE));
                    tvPay.setBackgroundResource(DrawableRes.ENABLED_BUTTON);
                } else {
                    // ORDER_CREATED, or ORDER_APPROVED with every item unshipped, ends here. For a
                    // GROUP_BUY order tvCancel is also GONE, so anyButtonVisible returns false and
                    // the container is hidden.
                    tvPay.setVisibility(View.GONE);
                    tvPay.setTextColor(ResourceUtils.getColorById(ColorRes.INACTIVE));
                    tvPay.setBackgroundResource(DrawableRes.DISABLED_BUTTON);
                }
            }

        } else if (TextUtils.equals("ORDER_SENT", statusId)) {
            /*已发货*/
            tvCancel.setText(OrderStrings.CONFIRM);

            // 待收货订单，主要操作为确认收货
            tvPay.setText(OrderStrings.TRACK_LOGISTICS);
            // ORDER_SENT sets the active color and enabled background itself, replacing inactive
            // styling an earlier pass may have left on the same view.
            tvPay.setTextColor(ResourceUtils.getColorById(ColorRes.ACTIVE));
            tvPay.setBackgroundResource(DrawableRes.ENABLED_BUTTON);
            tvPay.setVisibility(View.VISIBLE);
            tvCancel.setVisibility(View.VISIBLE);

        } else if (TextUtils.equals("ORDER_COMPLETED", statusId)) {
            /*已完成*/
            tvCancel.setText(OrderStrings.CONFIRM);

            tvPay.setVisibility(View.GONE);
            tvCancel.setVisibility(View.VISIBLE);

        } else {
            // Only presale orders in GROUP_BUYING_SUCCESS or ORDER_GROUP_BUYING reach this branch.
            // Any other status or source, such as a non-presale order in those states, goes to the
            // else, which hides both buttons and so the container.
            if(TextUtils.equals("PRESELL_ORDER", originalSource) && (TextUtils.equals("GROUP_BUYING_SUCCESS", statusId)|| TextUtils.equals("ORDER_GROUP_BUYING", statusId))) {
                //预售付尾款
                tvPay.setText("去付尾款");
                if ("GROUP_BUY".equals(originalSource)) {
                    // 团购订单不显示次按钮
                    tvCancel.setVisibility(View.GONE);
                } else {
                    tvCancel.setVisibility(View.VISIBLE);
                    tvCancel.setText(OrderStrings.VIEW_DETAIL);
                }
                tvPay.setVisibility(View.VISIBLE);
                // Both group-buying states get the same label and visibility. Only
                // ORDER_GROUP_BUYING also marks tvPay selected.
                if (TextUtils.equals("ORDER_GROUP_BUYING", statusId)) {
                    tvPay.setSelected(true);
                }
            } else {
                // 其他状态将两个按钮都隐藏
                tvPay.setVisibility(View.GONE);
                tvCancel.setVisibility(View.GONE);
            }
        }

        // 根据两个按钮的可见性更新布局容器可见性
        layoutOperate.setVisibility(anyButtonVisible(tvPay, tvCancel) ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns as soon as tvPay is VISIBLE. INVISIBLE counts the same as GONE. Example: tvPay GONE
     * and tvCancel VISIBLE gives true, and both GONE gives false.
     */
    public final boolean anyButtonVisible(@NonNull TextView tvPay, @NonNull TextView tvCancel) {
        boolean payVisible = tvPay.getVisibility() == View.VISIBLE;
        if (payVisible) return true;
        boolean cancelVisible = tvCancel.getVisibility() == View.VISIBLE;
        if (cancelVisible) return true;
        return false;
    }
}
