/*
 * A capped-height popup body that names a product set in its title and lists the set's products
 * below it. The constructor's initView inflates the suit layout, finds the list and title, gives
 * the list a vertical layout, and applies the suit background with a 5dp top inset. setData binds
 * the set's products to a new ProductSetAdapter and sets the title only when the set name has
 * text. onMeasure limits the reported height to maxHeight.
 */
package com.velrovex.inquiry.quotation.window;

import android.content.Context;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrovex.base.util.DensityUtil;
import com.velrovex.base.util.StringUtils3;
import com.velrovex.inquiry.quotation.bean.CECProductSetsBean;

import app.resids.DrawableRes;
import app.resids.IdRes;
import app.resids.ResourceIdsPrimary;
import quotation.adapter.ProductSetAdapter;

import java.util.Objects;

/**
 * Desc    : 本套窗口
 */
public class CECQuotationSuitWindow extends ConstraintLayout {
    public AppCompatTextView titleView ;
    /**
     * Height ceiling in pixels, 220dp converted during initView.
     */
    public int maxHeight = 0 ;
    public RecyclerView recyclerView ;

    public CECQuotationSuitWindow(Context context) {
        super(context);
        initView(context);
    }

    public final void initView(Context context) {
        Objects.requireNonNull(context,"context is null within CECQuotationSuitWindow") ;
        maxHeight = (int) DensityUtil.dp2px(context,220.0F) ;
        inflate(context, ResourceIdsPrimary.suitWindow,this) ;
        recyclerView = findViewById(IdRes.suitList) ;
        titleView    = findViewById(IdRes.suitTitle) ;
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The background is fixed here, but callers may still replace it through
        // setWindowBackground after construction.
        setWindowBackground(DrawableRes.suitWindowBackground);
        setContentPadding(0,(int) DensityUtil.dp2px(context, 5.0F), 0, 0);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Natural height comes from super; only a taller result is cut to the cap.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(getMeasuredHeight() > maxHeight) {
            setMeasuredDimension(getMeasuredWidth(),maxHeight);
        }
    }

    /**
     * The data object must not be null; a fresh adapter replaces any previous rows on each call.
     */
    public void setData(CECProductSetsBean.ProductsSetsBean data) {
        ProductSetAdapter adapter = new ProductSetAdapter() ;
        recyclerView.setAdapter(adapter);
        adapter.setItems(data.getProducts());
        // With a blank or missing name the title is left unchanged, keeping the layout's text or
        // the text from an earlier call; a name "A" gives "A：含以下配件".
        if(StringUtils3.hasText(data.getProductSetName())){
            titleView.setText(String.format("%s：含以下配件", data.getProductSetName()));
        }
    }

    public void setWindowBackground(int background){
        setBackgroundResource(background);
    }

    public void setContentPadding(int left , int top , int right , int bottom) {
        setPadding(left , top , right , bottom);
    }
}
