/*
 * A header view for the quotation result page. It inflates its own layout, and once inflation
 * finishes it finds the back arrow, two action buttons, a compare button, a tab strip and a
 * banner. The setters store flags (demo data, guard, pilot, load complete, recommendation tab
 * position) that later calls read at the time they run. Because of this, those flags must be set
 * before bindInquiry, updateBanner or setupViewPager to take effect. Button clicks and tab changes
 * go to an OperateListener, while compare and banner clicks navigate directly.
 */
package com.velrovex.inquiry.quotation.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.velrovex.uikit.core.tab.CECInquiryTabLayout;
import com.velrovex.uikit.core.tab.CECInquiryTabView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import json.RequestParams;

import listener.ViewClickListener;

import app.feedback.model.InquiryBasicInfo;
import app.feedback.model.CECInquiryVinModifyRecordV3;

import app.inquiry.nav.InquiryNavigator;

import app.quotation.ToastHelper;

import res.R;

import app.route.RouteNavigator;

import inquiry.tracking.SensorsInquiryTracker;

/**
 * 报价结果页标题栏
 */
public class CECQuotationResultTitleBar extends FrameLayout implements View.OnClickListener {

    /**
     * The tab strip stays null until onFinishInflate runs, which is why setupViewPager checks it.
     */
    private CECInquiryTabLayout tabLayout;
    private TextView tvSubRightBtn;
    private TextView compareBtn;
    private TextView rightBtn;

    private LinearLayout bannerLayout;
    private TextView bannerText;
    private TextView bannerButton;

    /**
     * Kept from init and passed to the notice helper when the compare button is clicked.
     */
    private Context context;
    /**
     * Starts empty and is replaced only by a non-null bindInquiry, so a compare click before
     * binding sends an empty id.
     */
    private String inquiryId = "";

    private boolean showCompare;
    /**
     * Only bindInquiry changes this, and only to true, so a later binding of a non-accident
     * inquiry keeps the earlier true.
     */
    private boolean isAccident = false;
    private boolean comparePricePilot = false;
    private boolean isDemoData;
    private boolean isGuard = false;
    /**
     * While false, page changes from the pager neither restyle the tabs nor reach the listener.
     */
    private Boolean isLoadComplete = false; //当前tab数据是否加载完毕
    /**
     * A value of -1 means no position is set; the value is handed to every tab view for its icon
     * and selected state.
     */
    private int completeRecommendationTabPosition = -1;

    private OperateListener operateListener;

    /**
     * Calls hideButtonsForDemo at once, so this needs the buttons found in onFinishInflate;
     * passing false does not show hidden buttons again.
     */
    public void setIsDemoData(boolean isDemoData) {
        this.isDemoData = isDemoData;
        hideButtonsForDemo();
    }

    public void setIsGuard(boolean isGuard) {
        this.isGuard = isGuard;
    }

    public void setComparePricePilot(boolean comparePricePilot) {
        this.comparePricePilot = comparePricePilot;
    }

    public void setIsLoadComplete(boolean isLoadComplete) {
        this.isLoadComplete = isLoadComplete;
    }

    public void setCompleteRecommendationTabPosition(int updatePosition) {
        this.completeRecommendationTabPosition = updatePosition;
    }

    /**
     * demo中左右两侧标题按钮都不显示
     */
    public final void hideButtonsForDemo() {
        // This only hides buttons; no code here makes them visible again when demo mode is turned
        // off.
        if (isDemoData) {
            rightBtn.setVisibility(GONE);
            tvSubRightBtn.setVisibility(GONE);
            compareBtn.setVisibility(GONE);
        }
    }

    /**
     * 交互事件回调
     */
    public void setOperateBtnClickListener(OperateListener listener) {
        this.operateListener = listener;
    }

    /**
     * This is the XML inflation path and delegates with defStyleAttr 0.
     */
    public CECQuotationResultTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CECQuotationResultTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflating with this view as root attaches the children to it, but the child lookups wait
        // until onFinishInflate.
        LayoutInflater.from(context).inflate(R.layout.quotation_title_bar, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bannerLayout = findViewById(R.id.banner_layout);
        bannerText = findViewById(R.id.banner_text_view);
        bannerButton = findViewById(R.id.banner_button);

        tvSubRightBtn = findViewById(R.id.tv_sub_right_btn);
        compareBtn = findViewById(R.id.compare_btn);
        rightBtn = findViewById(R.id.tv_right_btn);

        findViewById(R.id.iv_left_btn).setOnClickListener(this::onBackClicked);
        tvSubRightBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        compareBtn.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // The guard check runs first, even for demo data, and a true result ends the
                // click. Demo data then ends it too, so tracking and routing with inquiryId and
                // isAccident happen only when both checks pass.
                if (ToastHelper.INSTANCE.showNotice(context, isGuard)) return;
                if (isDemoData) return;
                SensorsInquiryTracker.INSTANCE.trackEvent("COMPARE_CLICK", inquiryId, null);
                RequestParams params = new RequestParams();
                params.putString("inquiryId", inquiryId);
                params.putBoolean("isAccident", isAccident);
                RouteNavigator.performNativeRoute("/inquiry/compare", params.toString());
            }
        });
        tabLayout = findViewById(R.id.quotation_tab_view);
    }

    /**
     * 页签切换回调
     *
     * @param position 页签索引
     */
    public void onTabSelected(int position) {
        int count = tabLayout.getTabCount();
        for (int i = 0; i < count; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // A missing tab or custom view returns from the whole method, so later tabs stay
            // unchanged and the listener is not told.
            if (tab == null) return;

            CECInquiryTabView tabView = (CECInquiryTabView) tab.getCustomView();
            if (tabView == null) return;

            // The arguments are: whether this tab is the selected one, the selected position, this
            // tab's index, and the recommendation position.
            tabView.updateSelectedState(
                    tab.getPosition() == position,
                    position,
                    i,
                    completeRecommendationTabPosition
            );
        }
        if (operateListener != null) {
            operateListener.onTabChanged(position);
        }
    }

    /**
     * 绑定询价单信息
     *
     * @param inquiry   询价详情
     * @param inquiryId 询价单id
     */
    public void bindInquiry(InquiryBasicInfo inquiry, String inquiryId) {
        // A null inquiry hides the compare button and leaves inquiryId and showCompare as they
        // were.
        if (null == inquiry) {
            compareBtn.setVisibility(GONE);
            return;
        }
        this.inquiryId = inquiryId;
        // The value is false when the inquiry is marked MODIFY_VIN or its status is any of the
        // four closed-type ids. For example, status "EXPIRED" gives false whatever the accident
        // flag is.
        showCompare = !"MODIFY_VIN".equals(inquiry.getMarkedType())
                && !"IS_CLOSED".equals(inquiry.getStatusId())
                && !"RETURNED".equals(inquiry.getStatusId())
                && !"EXPIRED".equals(inquiry.getStatusId())
                && !"ABATE".equals(inquiry.getStatusId());
        if (inquiry.isAccident()) {
            isAccident = true;
        }
        // Visibility changes only when both parts hold, and otherwise it is left as it was.
        // comparePricePilot must already be set, since it is read here.
        if (showCompare && (isAccident || comparePricePilot)) {
            if (isDemoData) {
                compareBtn.setVisibility(GONE);
            } else {
                compareBtn.setVisibility(VISIBLE);
                compareBtn.setSelected(true);
            }
        }
    }

    /**
     * 满足条件时显示“对比”按钮,demo数据下隐藏
     */
    public void showCompareIfAllowed() {
        // Unlike bindInquiry, this ignores the accident and pilot flags. Before any binding
        // showCompare is false, so nothing happens.
        if (showCompare) {
            if (isDemoData) {
                compareBtn.setVisibility(GONE);
            } else {
                compareBtn.setVisibility(VISIBLE);
                compareBtn.setSelected(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Without a listener both buttons do nothing; tvSubRightBtn reports onLeftClick and
        // rightBtn reports onRightClick.
        if (operateListener == null) return;
        if (v == tvSubRightBtn) {
            operateListener.onLeftClick();
        } else if (v == rightBtn) {
            operateListener.onRightClick();
        }
    }

    private void onBackClicked(View view) {
        // Back is pressed only when the view's context is itself an Activity; a ContextWrapper
        // context does nothing.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).onBackPressed();
        }
    }

    public void setTvSubRightBtnSelected(boolean selected) {
        tvSubRightBtn.setSelected(selected);
    }

    /**
     * 非demo数据时隐藏左侧按钮
     */
    public void hideLeftBtnIfNotDemo() {
        // Demo data keeps the button; otherwise it is hidden.
        if (isDemoData) return;
        tvSubRightBtn.setVisibility(GONE);
    }

    /**
     * 隐藏左侧按钮
     */
    public void hideLeftBtn() {
        tvSubRightBtn.setVisibility(GONE);
    }

    public void setRightBtnSelected(boolean selected) {
        rightBtn.setSelected(selected);
    }

    /**
     * 绑定ViewPager并设置页签项的样式
     *
     * @param titleList          页签列表
     * @param viewPager          页面容器
     * @param swipeRefreshLayout 下拉刷新布局
     */
    public void setupViewPager(final ArrayList<String> titleList, ViewPager2 viewPager, SwipeRefreshLayout swipeRefreshLayout) {
        // The call silently does nothing without a tab layout or pager. swipeRefreshLayout is not
        // checked, and the callback dereferences it on every scroll state change.
        if (tabLayout == null || viewPager == null) return;
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Pages selected before setIsLoadComplete(true) are dropped and are not replayed
                // later.
                if (!isLoadComplete) return;
                onTabSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Refresh is disabled while the user drags horizontally so the vertical pull does
                // not take the swipe; it is enabled again once the pager settles or comes to rest.
                if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                    swipeRefreshLayout.setEnabled(false);
                } else {
                    swipeRefreshLayout.setEnabled(true);
                }
            }
        });

        // With autoRefresh true, the mediator rebuilds the tabs when the adapter's data changes,
        // and this lambda runs once per tab. titleList needs at least as many entries as the
        // adapter has items, or get throws.
        new TabLayoutMediator(tabLayout, viewPager, true, (tab, paramInt) -> {
            CECInquiryTabView cecInquiryTabView = new CECInquiryTabView(getContext());
            ColorStateList colorStateLis = ContextCompat.getColorStateList(getContext(), R.color.tab_text_color);
            tab.setCustomView(cecInquiryTabView);
            cecInquiryTabView.setText(titleList.get(paramInt));
            cecInquiryTabView.setTabTextColor(colorStateLis);
            // Reads the recommendation position when the tab is created; a later
            // setCompleteRecommendationTabPosition only reaches onTabSelected and rebuilt tabs.
            cecInquiryTabView.updateIconState(paramInt, completeRecommendationTabPosition);
        }).attach();
    }

    public interface OperateListener {
        /**
         * 左侧按钮点击
         */
        void onLeftClick();

        /**
         * 右侧按钮点击
         */
        void onRightClick();

        /**
         * 页签切换事件
         */
        void onTabChanged(int position);
    }

    /**
     * banner更新
     *
     * @param markedType   询价单标注类型
     * @param modifyRecord 询价单VIN改动
     */
    public void updateBanner(String markedType, CECInquiryVinModifyRecordV3 modifyRecord) {
        // Demo data leaves the banner and both button selections exactly as they were.
        if (isDemoData) return;
        // All three must hold. For example, MODIFY_VIN with an empty remark falls to the else
        // branch and hides the banner.
        if ("MODIFY_VIN".equals(markedType) && modifyRecord != null &&
                !TextUtils.isEmpty(modifyRecord.getNewInquiryId())
                && !TextUtils.isEmpty(modifyRecord.getRemark())) {

            bannerLayout.setVisibility(VISIBLE);
            final String newInquiryId = modifyRecord.getNewInquiryId();
            // The banner text is the remark followed by the formatted suffix string that contains
            // the new inquiry id.
            final String modifyVinBannerText = modifyRecord.getRemark() + getContext().getString(R.string.modify_vin_banner_suffix, newInquiryId);
            bannerText.setText(modifyVinBannerText);

            // Both buttons are unselected while the banner shows and selected otherwise.
            setTvSubRightBtnSelected(false);
            setRightBtnSelected(false);

            // The listener is replaced on each call, so it always captures the latest new inquiry
            // id.
            bannerButton.setOnClickListener(view -> onBannerClicked(newInquiryId, view));
        } else {
            setTvSubRightBtnSelected(true);
            setRightBtnSelected(true);
            bannerLayout.setVisibility(GONE);
        }
    }

    private void onBannerClicked(String newInquiryId, View view) {
        // Opens the result for the new inquiry, then finishes the hosting Activity, when there is
        // one, so the old page leaves the back stack.
        InquiryNavigator.openQuotationResult(newInquiryId);
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }

}
