/*
 * Shows a list of inquiry needs under a numbered title. The constructor inflates the layout.
 * onFinishInflate finds the title and the nested list, then attaches spacing, a vertical layout
 * manager and a new InquiryDetailAdapter. It also joins the detail activity's shared view pool
 * when hosted there. update replaces the adapter's items and rewrites the title.
 */
package com.velrovex.inquiry.detail.widget.standard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.velrovex.inquiry.detail.CECInquiryDetailActivity;
import com.velrovex.uikit.recyclerView.CECRecyclerView;

import java.util.List;
import java.util.Objects;

import app.inquiry.bean.InquiryNeed;

import inquiry.adapter.InquiryDetailAdapter;

import standarddecoration.StandardSpaceItemDecoration;

import app.resids.IdRes;
import app.resids.ResourceIdsPrimary;

public class CECInquiryDetailStandardView extends LinearLayout {

    public CECRecyclerView recyclerView;

    public InquiryDetailAdapter adapter;

    public TextView titleText;

    public CECInquiryDetailStandardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @SuppressLint("DefaultLocale")
    public void update(List<InquiryNeed> items, int position) {
        // Before onFinishInflate there is no adapter, so both the items and the title are skipped.
        if (adapter == null) return;
        adapter.setItems(items);
        // Every position, including 0, is formatted into the title; position 1 gives the label
        // followed by "1".
        titleText.setText(String.format("追加配件需求%d", position));
    }

    public final void initView(Context context) {
        Objects.requireNonNull(context, "context is null within CECInquiryDetailAccessoryView");
        inflate(context, ResourceIdsPrimary.inquiryDetailStandardView, this);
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

        titleText = findViewById(IdRes.standardTitle);

        // The constructor's inflate has already attached the children, so this lookup finds the
        // list.
        recyclerView = findViewById(IdRes.standardRecyclerView);

        recyclerView.addItemDecoration(new StandardSpaceItemDecoration(getContext()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new InquiryDetailAdapter();

        // The enclosing page handles scrolling instead of the nested list.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);

        // This runs after recyclerView is assigned; before that, the method would return at its
        // null check.
        bindRecycledPool();
    }
}
