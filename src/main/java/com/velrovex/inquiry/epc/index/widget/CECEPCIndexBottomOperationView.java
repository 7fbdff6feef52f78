/*
 * Bottom bar of the catalogue index screen with an inquiry button and a selection badge. The
 * constructor inflates the layout, and onFinishInflate then binds both children. badgeNum holds
 * the count shown on the badge and decides whether the bar is visible. Clicks are routed only
 * after setContext has supplied a CECEPCIndexActivity: the badge toggles that activity's cart
 * dialog, and the button calls the registered inquiry listener.
 */
package com.velrovex.inquiry.epc.index.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.velrovex.inquiry.epc.index.CECEPCIndexActivity;
import com.velrovex.inquiry.epc.index.widget.select.CECEPCIndexSelectBadgeView;

import app.inquiry5.InquiryServiceDelegate;

import resources.Ids;
import resources.Layouts;

public class CECEPCIndexBottomOperationView extends LinearLayout implements View.OnClickListener {

    public Button inquiryButton;
    public CECEPCIndexSelectBadgeView badgeView;
    public int badgeNum;
    public Context context;
    public OnInquiryClickListener inquiryListener;

    public CECEPCIndexBottomOperationView(Context context,
                                          @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public final void initView(Context context) {
        inflate(context, Layouts.view_epc_index_bottom_operation, this);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int getNum() {
        return badgeNum;
    }

    public void updateVisibility() {
        // The bar is shown only for a positive count, so zero or a count pushed below zero hides
        // it. setBadgeNum does not call this, so callers must.
        setVisibility(badgeNum > 0 ? VISIBLE : GONE);
    }

    public void setBadgeNum(int num) {
        // The count is stored even when the badge is not bound yet, so a later updateVisibility
        // still sees it.
        badgeNum = num;
        if (badgeView == null) {
            return;
        }
        badgeView.setBadgeNum(num);
    }

    public void decreaseBadgeNum() {
        // Pre-decrement updates the field first and passes the new value, so a count of 3 shows 2.
        setBadgeNum(--badgeNum);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        inquiryButton = findViewById(Ids.btn_inquiry);
        badgeView = findViewById(Ids.select_badge);

        // The starting enabled state comes from the inquiry service delegate, and setInquiryEnable
        // can change it later.
        inquiryButton.setEnabled(InquiryServiceDelegate.getInstance().isInquiryEnabled());
        inquiryButton.setOnClickListener(this);
        badgeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // This field is separate from the view's own context and stays null until setContext runs,
        // so clicks do nothing before that.
        if (context == null) {
            return;
        }
        if (!(context instanceof CECEPCIndexActivity)) {
            return;
        }
        if (view == badgeView) {
            ((CECEPCIndexActivity) context).toggleCartDialog();
        } else if (view == inquiryButton) {
            if (inquiryListener != null) {
                inquiryListener.onInquiryClick();
            }
        }
    }

    /**
     * 设置询价按钮点击监听器
     *
     * @param listener 回调
     */
    public void setInquiryClickListener(OnInquiryClickListener listener) {
        this.inquiryListener = listener;
    }

    /**
     * 询价按钮点击回调
     */
    public interface OnInquiryClickListener {
        void onInquiryClick();
    }

    public void setInquiryEnable(boolean enable) {
        // Call only after onFinishInflate has bound the button.
        inquiryButton.setEnabled(enable);
    }
}
