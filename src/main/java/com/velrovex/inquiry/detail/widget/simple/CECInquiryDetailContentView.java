/*
 * Lists inquiry text items in a vertical list with item spacing. The constructor inflates the
 * layout. onFinishInflate then wires the nested list to a new TextAdapter and, inside the detail
 * activity, to the activity's shared view pool. setItems forwards data to that adapter.
 */
package com.velrovex.inquiry.detail.widget.simple;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.velrovex.inquiry.detail.CECInquiryDetailActivity;
import com.velrovex.uikit.recyclerView.CECRecyclerView;

import java.util.List;
import java.util.Objects;

import app.inquiry.bean.InquiryMedia;

import app.decoration.SpaceItemDecoration;
import ui.detail.TextAdapter;

import app.resids.IdRes;
import app.resids.ResourceIdsPrimary;

public class CECInquiryDetailContentView extends LinearLayout {

    public CECRecyclerView recyclerView;

    public TextAdapter adapter;

    public CECInquiryDetailContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void setItems(List<InquiryMedia> data) {
        // Calls made before onFinishInflate are dropped because the adapter is created there.
        if (adapter == null) return;
        adapter.setItems(data);
    }

    public final void initView(Context context) {
        Objects.requireNonNull(context, "context is null within CECInquiryDetailAccessoryView");
        inflate(context, ResourceIdsPrimary.inquiryDetailContentView, this);
    }

    // Shares the hosting activity's view pool with the nested list
    public final void bindRecycledPool() {
        if (recyclerView == null) return;
        if (getContext() == null) return;
        if (!(getContext() instanceof CECInquiryDetailActivity))
            return;
        recyclerView.setRecycledViewPool(((CECInquiryDetailActivity) getContext()).getHelper());
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // The constructor's inflate has already attached the children, so the lookup finds the
        // list here.
        recyclerView = findViewById(IdRes.contentRecyclerView);

        recyclerView.addItemDecoration(new SpaceItemDecoration(getContext()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The enclosing page handles scrolling instead of the nested list.
        recyclerView.setNestedScrollingEnabled(false);

        adapter = new TextAdapter();
        recyclerView.setAdapter(adapter);

        // This runs last so recyclerView is assigned; before that, bindRecycledPool returns at its
        // null check.
        bindRecycledPool();
    }
}
