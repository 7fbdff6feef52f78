/*
 * A capped-height popup body that lists warehouse stock entries with dividers and reports which
 * row the user taps. The constructor's initView inflates the warehouse layout, then sets up the
 * list with a vertical layout and a divider decoration, and applies the warehouse background.
 * setData binds the stock entries to a new StockInfoAdapter and registers a click handler on the
 * list. A tapped row's position goes to the WarehouseSelectListener stored by
 * setOnWareHouseSelectListener. onMeasure caps the reported height.
 */
package com.velrovex.inquiry.quotation.window;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrovex.base.util.DensityUtil;
import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean;
import com.velrovex.uikit.recyclerView.CECRecyclerView;

import app.inquiry.nav.DividerDecoration;
import app.resids.DrawableRes;
import app.resids.IdRes;
import app.resids.ResourceIdsPrimary;
import quotation.adapter.StockInfoAdapter;

import callback.WarehouseSelectListener;

import java.util.List;
import java.util.Objects;

public class CECQuotationWarehouseWindow extends LinearLayout {
    /**
     * Height ceiling in pixels, 220dp converted in initView.
     */
    public int maxHeight = 0 ;
    public CECRecyclerView recyclerView ;
    /**
     * Read at click time, so it may be set before or after setData; it stays null until
     * setOnWareHouseSelectListener is called.
     */
    public WarehouseSelectListener listener ;

    public CECQuotationWarehouseWindow(Context context) {
        super(context);
        initView(context);
    }

    public final void initView(Context context) {
        Objects.requireNonNull(context,"context is null within CECQuotationWarehouseWindow") ;
        maxHeight = (int) DensityUtil.dp2px(context,220.0F) ;
        inflate(context, ResourceIdsPrimary.warehouseWindow,this) ;
        recyclerView = findViewById(IdRes.warehouseList) ;
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The decoration is added once here; adding it again in setData would stack one more
        // divider per call.
        recyclerView.addItemDecoration(new DividerDecoration(getContext()));
        setWindowBackground(DrawableRes.warehouseWindowBackground);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Super measures first; a result above the cap, e.g. 700px against 440px, is reported as
        // 440px.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(getMeasuredHeight() > maxHeight) {
            setMeasuredDimension(getMeasuredWidth(),maxHeight);
        }
    }

    /**
     * Each call swaps in a new adapter and re-registers the click handler, so positions always
     * refer to the latest list.
     */
    public void setData(List<CECQuotationResultBean.StockInfo>stockInfoList) {
        StockInfoAdapter adapter = new StockInfoAdapter() ;
        recyclerView.setAdapter(adapter);
        adapter.setItems(stockInfoList);
        recyclerView.setOnItemClickListener((parent, view, position, id)->
            dispatchItemClick(parent, view, position, id));
    }

    public void setWindowBackground(int background){
        setBackgroundResource(background);
    }

    /**
     * Padding goes on the inner list, not this layout, so it needs recyclerView from initView; the
     * background and its edges stay put.
     */
    public void setContentPadding(int left , int top , int right , int bottom) {
        recyclerView.setPadding(left , top , right , bottom);
    }

    public void setOnWareHouseSelectListener(WarehouseSelectListener listener) {
        this.listener = listener ;
    }

    /**
     * Only the position is forwarded; parent, view and id are dropped, and clicks are ignored
     * while no listener is set.
     */
    private void dispatchItemClick(RecyclerView parent, View view, int position, long id) {
        if(listener != null){
            listener.onWarehouseSelected(position);
        }
    }
}
