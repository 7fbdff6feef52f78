/*
 * Hosts a list of resolve results inside a vertical linear layout whose child layout is inflated
 * in the constructor. The recycler, its adapter, divider and layout manager are only created in
 * onFinishInflate, so setItems does nothing until that has run. When the view sits in an inquiry
 * detail activity, the recycler also takes that activity's shared view pool.
 */
package com.velrovex.inquiry.detail.widget.standard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.velrovex.inquiry.detail.CECInquiryDetailActivity;
import com.velrovex.uikit.recyclerView.CECRecyclerView;

import java.util.List;
import java.util.Objects;

import app.inquiry.bean.ResolveResult;

import inquiry.detail.list.InquiryRecordAdapter;

import decoration.ItemDivider;

import app.resids.IdRes;
import app.resids.ResourceIdsPrimary;

public class CECInquiryDetailStandardResolveView extends LinearLayout {

    public InquiryRecordAdapter adapter;
    public CECRecyclerView recyclerView;

    public CECInquiryDetailStandardResolveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Items passed before onFinishInflate are dropped, because the adapter is still null then.
     */
    public void setItems(List<ResolveResult> items) {
        if (adapter == null)
            return;

        adapter.setItems(items);
    }

    public final void initView(Context context) {
        Objects.requireNonNull(context , "context is null within CECInquiryDetailAccessoryView");
        // Passing this as the root attaches the inflated children to this layout, so findViewById
        // can find the recycler later.
        View.inflate(context , ResourceIdsPrimary.standardResolveLayout , this);
    }

    /**
     * 绑定RecycledViewPool
     */
    public final void bindRecycledViewPool() {
        // Each guard returns quietly, so the recycler keeps its own pool when the context is not
        // the detail activity itself.
        if (recyclerView == null)
            return;

        if (getContext() == null)
            return;

        if (!(getContext() instanceof CECInquiryDetailActivity))
            return;

        CECInquiryDetailActivity activity = ((CECInquiryDetailActivity) getContext());
        recyclerView.setRecycledViewPool(activity.getHelper());
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // onFinishInflate runs when this view is inflated from XML; a view built in code never
        // gets its adapter.
        recyclerView = findViewById(IdRes.standardResolveRecycler);
        recyclerView.addItemDecoration(new ItemDivider(getContext()));

        LinearLayoutManager mLayoutManagaer = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManagaer);
        adapter = new InquiryRecordAdapter();
        // Nested scrolling is turned off so the enclosing scroll container does the scrolling.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);

        bindRecycledViewPool();
    }
}
