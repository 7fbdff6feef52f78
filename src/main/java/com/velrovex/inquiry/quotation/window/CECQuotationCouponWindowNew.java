/*
 * A capped-height popup body that shows an already flattened list of discounts, one text row each,
 * using the newer row layout that has no divider. The constructor's initView inflates the shared
 * coupon layout, sets up a vertical list, and pads the window on all four sides with a 5dp top.
 * setData binds the given discounts to a new adapter and, for short non-empty lists, adds vertical
 * padding inside the list. onMeasure caps the reported height at maxHeight, 198dp here.
 */
package com.velrovex.inquiry.quotation.window;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrovex.base.util.DensityUtil;
import com.velrovex.base.util.StringUtils3;

import app.promotion.PromotionDetail;
import app.resids.IdRes;
import app.resids.ResourceIdsPrimary;
import app.uikit.recycler.BaseRecyclerAdapter;
import app.uikit.recycler.BaseViewHolder2;

import java.util.List;
import java.util.Objects;

/**
 * Desc    : 优惠券优惠窗口
 */
public class CECQuotationCouponWindowNew extends ConstraintLayout {
    /**
     * Side and bottom padding in pixels, 10dp converted in initView.
     */
    public int padding = 0 ;
    /**
     * Height ceiling in pixels, 198dp; at density 3.0 that is 594px.
     */
    public int maxHeight = 0 ;
    public RecyclerView recyclerView ;

    public CECQuotationCouponWindowNew(Context context) {
        super(context);
        initView(context);
    }

    public final void initView(Context context) {
        Objects.requireNonNull(context,"context is null within CECQuotationSuitWindow") ;
        maxHeight = (int) DensityUtil.dp2px(context,198.0F) ;
        padding = (int) DensityUtil.dp2px(context,10.0F) ;
        inflate(context, ResourceIdsPrimary.couponWindow,this) ;
        recyclerView = findViewById(IdRes.couponList) ;
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Top gets 5dp, while left, right and bottom use the 10dp padding value.
        setContentPadding(padding, (int) DensityUtil.dp2px(context, 5.0F), padding, padding);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only heights above the cap are replaced, after super has measured the natural size.
        if(getMeasuredHeight() > maxHeight) {
            setMeasuredDimension(getMeasuredWidth(),maxHeight);
        }
    }

    /**
     * Unlike the older windows, the caller supplies discounts directly, so no per-promotion
     * flattening or null-list skipping happens here.
     */
    public void setData(List<PromotionDetail.PromotionDiscount>promotionDetail) {
        CECQuotationCouponNewAdapter adapter = new CECQuotationCouponNewAdapter() ;
        recyclerView.setAdapter(adapter);
        adapter.setItems(promotionDetail);
        // With 3 discounts the condition holds and the list gains 5dp above and below; with 7 or
        // more it does not. The padding is never cleared, so a later call with 7 or more items
        // keeps padding set by an earlier short list.
        boolean shouldUpdatePadding = StringUtils3.isNotEmpty(promotionDetail) && promotionDetail.size() < 7 ;
        if(shouldUpdatePadding) {
            recyclerView.setPadding(0, (int) DensityUtil.dp2px(getContext(), 5.0F), 0, (int) DensityUtil.dp2px(getContext(), 5.0F));
        }
    }

    public void setWindowBackground(int background){
        setBackgroundResource(background);
    }

    public void setContentPadding(int left , int top , int right , int bottom) {
        setPadding(left , top , right , bottom);
    }

    public class CECQuotationCouponNewAdapter extends BaseRecyclerAdapter<PromotionDetail.PromotionDiscount , CECQuotationCouponNewViewHolder> {
        @Override
        public CECQuotationCouponNewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows use the newer item layout, which the holder reads only for its text view.
            View helpItemView = LayoutInflater.from(getContext()).inflate(ResourceIdsPrimary.couponItemNew, parent, false);
            return new CECQuotationCouponNewViewHolder(helpItemView , getItemCount());
        }
    }

    public class CECQuotationCouponNewViewHolder extends BaseViewHolder2<PromotionDetail.PromotionDiscount> {
        public AppCompatTextView label;

        public CECQuotationCouponNewViewHolder(View itemView, int defaultItemViewType) {
            super(itemView);

            label = itemView.findViewById(IdRes.couponText) ;
        }

        @Override
        public void bind(PromotionDetail.PromotionDiscount item, int position, int itemCount) {
            label.setText(item.getPromotionDesc());
        }

        @Override
        public void bindWithPayload(PromotionDetail.PromotionDiscount item, Bundle payload,
                                    int position, int itemCount) {
        }
    }
}
