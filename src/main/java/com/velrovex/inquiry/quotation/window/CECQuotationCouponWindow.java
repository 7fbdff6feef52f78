/*
 * A capped-height popup body that lists every discount from a set of promotions, one text row
 * each. It has the same flow as the coupon window above, and differs only in padding: here just a
 * 5dp top inset, with no side or bottom padding. initView runs from the constructor and inflates
 * the shared coupon layout and list. setData flattens each promotion's sorted discounts into a new
 * adapter. Row holders hide the divider on the last row, and onMeasure trims the measured height
 * to maxHeight.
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

import app.promotion.PromotionDetail;
import app.resids.IdRes;
import app.resids.ResourceIdsPrimary;
import app.uikit.recycler.BaseRecyclerAdapter;
import app.uikit.recycler.BaseViewHolder2;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Desc    : 优惠券优惠窗口
 */
public class CECQuotationCouponWindow extends ConstraintLayout {
    /**
     * Height ceiling in pixels, 220dp converted once in initView; 0 before that call.
     */
    public int maxHeight = 0 ;
    public RecyclerView recyclerView ;

    public CECQuotationCouponWindow(Context context) {
        super(context);
        initView(context);
    }

    public final void initView(Context context) {
        Objects.requireNonNull(context,"context is null within CECQuotationSuitWindow") ;
        maxHeight = (int) DensityUtil.dp2px(context,220.0F) ;
        inflate(context, ResourceIdsPrimary.couponWindow,this) ;
        recyclerView = findViewById(IdRes.couponList) ;
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Only a 5dp top inset is applied to the whole window, so rows run to the side edges of
        // the background.
        setContentPadding(0,(int) DensityUtil.dp2px(context, 5.0F), 0, 0);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The natural height is measured by super first; only a taller result is replaced, e.g.
        // 500px content at a 440px cap reports 440px.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(getMeasuredHeight() > maxHeight) {
            setMeasuredDimension(getMeasuredWidth(),maxHeight);
        }
    }

    /**
     * A new adapter is created per call, so rows from a previous call are discarded; a null list
     * throws from size().
     */
    public void setData(List<PromotionDetail>promotionDetail) {
        CECQuotationCouponAdapter adapter = new CECQuotationCouponAdapter() ;
        recyclerView.setAdapter(adapter);
        List<PromotionDetail.PromotionDiscount> data = new ArrayList<>() ;
        // Flattening keeps promotion order, then each promotion's sorted order; promotions whose
        // discount list is null are skipped, so an input whose promotions all lack discounts shows
        // an empty list.
        for (int i = 0; i < promotionDetail.size() ; i++) {
            PromotionDetail d = promotionDetail.get(i) ;
            List<PromotionDetail.PromotionDiscount> discounts = d.getSortedDiscounts() ;
            if(discounts != null){
                data.addAll(discounts) ;
            }
        }
        adapter.setItems(data);
    }

    public void setWindowBackground(int background){
        setBackgroundResource(background);
    }

    public void setContentPadding(int left , int top , int right , int bottom) {
        setPadding(left , top , right , bottom);
    }

    public class CECQuotationCouponAdapter extends BaseRecyclerAdapter<PromotionDetail.PromotionDiscount , CECQuotationCouponViewHolder> {
        @Override
        public CECQuotationCouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View helpItemView = LayoutInflater.from(getContext()).inflate(ResourceIdsPrimary.couponItem, parent, false);
            // getItemCount is passed as the view type parameter, which the holder constructor
            // ignores.
            return new CECQuotationCouponViewHolder(helpItemView , getItemCount());
        }
    }

    public class CECQuotationCouponViewHolder extends BaseViewHolder2<PromotionDetail.PromotionDiscount> {
        public AppCompatTextView label;
        public View               divider ;

        public CECQuotationCouponViewHolder(View itemView, int defaultItemViewType) {
            super(itemView);

            label = itemView.findViewById(IdRes.couponText) ;
            divider = itemView.findViewById(IdRes.couponDivider) ;
        }

        @Override
        public void bind(PromotionDetail.PromotionDiscount item, int position, int itemCount) {
            label.setText(item.getPromotionDesc());
            // the last item has no divider
            if(position == itemCount -1) {
                divider.setVisibility(GONE);
            } else {
                divider.setVisibility(VISIBLE);
            }
        }

        @Override
        public void bindWithPayload(PromotionDetail.PromotionDiscount item, Bundle payload,
                                    int position, int itemCount) {
        }
    }
}
