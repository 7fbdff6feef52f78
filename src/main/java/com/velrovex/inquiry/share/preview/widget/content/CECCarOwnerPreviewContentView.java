/*
 * Shows an inquiry's quote lines in a vertical list by handing the InquiryForm to a
 * CarOwnerQuoteAdapter. The constructor inflates the child layout, onFinishInflate builds the list
 * and its adapter, and bindData passes new data to that adapter.
 */
package com.velrovex.inquiry.share.preview.widget.content;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.velrovex.uikit.recyclerView.CECRecyclerView;

import carowner.adapter.CarOwnerQuoteAdapter;

import inquiry4.InquiryForm;

import app.resids.IdRes;
import app.resids.ResourceIdsPrimary;

public class CECCarOwnerPreviewContentView extends LinearLayout {

    public CarOwnerQuoteAdapter adapter;

    public CECCarOwnerPreviewContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public void bindData(InquiryForm quoteBaseInfo) {
        // Data passed in before onFinishInflate has created the adapter is dropped.
        if (adapter == null) {
            return;
        }
        adapter.setQuote(quoteBaseInfo);
    }


    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        CECRecyclerView recyclerView = findViewById(IdRes.contentRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CarOwnerQuoteAdapter();
        // With nested scrolling off, the list does not hand scroll deltas to an enclosing
        // scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
    }

    public final void inflateLayout(Context context) {
        inflate(context, ResourceIdsPrimary.viewCarOwnerPreviewContent, this);
    }

}
