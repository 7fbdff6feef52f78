/*
 * Shows image URLs as a four-column grid and opens a photo viewer when one is tapped. The
 * constructor inflates the child layout. onFinishInflate then finds the nested list, gives it
 * spacing, a grid layout manager and a new UrlAdapter, and registers this view as the click
 * listener. setImages feeds URLs into that adapter and onItemClick reads them back, so both need
 * onFinishInflate to have run.
 */
package com.velrovex.inquiry.detail.widget.imageLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrovex.inquiry.detail.CECInquiryDetailActivity;
import com.velrovex.uikit.recyclerView.CECRecyclerView;

import listener.ItemClickListener;

import java.util.List;
import java.util.Objects;

import inquiry.ui.InquiryChatHelper;

import app.urllist.UrlAdapter;

import app.resids.IdRes;
import app.resids.ResourceIdsPrimary;
import app.widget2.SpacingDecoration;

public class CECInquiryDetailImageLayout extends LinearLayout implements ItemClickListener {

    public CECRecyclerView recyclerView;

    public UrlAdapter adapter;

    public CECInquiryDetailImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Calls made before onFinishInflate are dropped because the adapter does not yet exist. For
     * null or empty input the layout is hidden and the adapter keeps its previous list.
     */
    public void setImages(List<String> url) {
        if (adapter == null) return;
        if (url == null || url.isEmpty()) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            adapter.setUrls(url);
        }
    }

    public final void initView(Context context) {
        Objects.requireNonNull(context, "context is null within CECInquiryDetailAccessoryView");
        inflate(context, ResourceIdsPrimary.inquiryDetailImageLayout, this);
    }

    // Shares the hosting activity's view pool with the nested list
    public final void bindRecycledPool() {
        if (recyclerView == null) return;
        if (getContext() == null) return;
        if (!(getContext() instanceof CECInquiryDetailActivity))
            return;
        // The pool is shared only when the view's context is the detail activity itself; otherwise
        // the list keeps its own default pool.
        recyclerView.setRecycledViewPool(((CECInquiryDetailActivity) getContext()).getHelper());
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        recyclerView = findViewById(IdRes.imageRecyclerView);

        recyclerView.addItemDecoration(new SpacingDecoration(getContext()));
        // With four columns, six URLs lay out as one full row of four and a second row of two.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));

        adapter = new UrlAdapter();

        // The grid does not scroll on its own, so the enclosing page handles scrolling.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        bindRecycledPool();
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, int position, long id) {
        if (adapter == null)
            return;

        // The tapped position indexes the adapter's current URL list, so the viewer opens on that
        // image within the full set.
        InquiryChatHelper.openPhotoViewer(position, adapter.getUrls());
    }
}
