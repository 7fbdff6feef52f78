/*
 * List of the selected parts, where tapping a row removes that part from the caller's list and
 * reports it to a listener. onFinishInflate runs initView, which wires the recycler and adapter
 * and then refreshes; setListBeans replaces the list and refreshes again. Each refresh first
 * switches between the empty state and the content, then hands the current list to the adapter.
 */
package com.velrovex.inquiry.epc.detail.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.epc.adapter.ItemSelectListener;
import app.epc.adapter.PartSummaryAdapter;
import app.ui.dialog.PageStateController;
import app.parts.PartItem;
import resids.DrawableIds;
import app.resids.ResourceIdsPrimary;
import resids.ViewIds;

import com.velrovex.base.util.StringUtils3;
import com.velrovex.uikit.recyclerView.CECRecyclerView;

import java.util.List;
import java.util.Objects;

/**
 * 已选中的配件清单
 */
public class CECEpcSelectView extends LinearLayout {
    public Context context;
    public PartSummaryAdapter adapter;
    public List<PartItem> selectedParts;
    public CECRecyclerView recyclerView;
    public ItemSelectListener listener;
    public PageStateController pageState;

    public CECEpcSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflateLayout(this.context);
    }

    public final void inflateLayout(Context context) {
        Objects.requireNonNull(context, "context is null within CECEpcDetailActionView");
        View.inflate(context, ResourceIdsPrimary.epc_select_view, this);
    }

    /**
     * 空界面
     */
    public final void updateEmptyState(final CECRecyclerView refrshLayout) {
        // The state controller is built around the given recycler on the first refresh and reused
        // afterwards.
        if (this.pageState == null) {
            pageState = new PageStateController.PageStateBuilder(refrshLayout).setEmptyImageRes(DrawableIds.empty_image)
                    .setEmptySubtitle("\u6ca1\u6709\u5df2\u9009\u4e2d\u7684\u914d\u4ef6\u54e6")
                    .build();
        }
        // Reads the field list, so a list that StringUtils3 reports empty shows the empty image
        // instead of the rows.
        if (StringUtils3.isEmpty(selectedParts)) {
            pageState.showEmpty();
        } else {
            this.pageState.showContent();
        }
    }

    public final void initView() {
        recyclerView = findViewById(ViewIds.rv_selected);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new PartSummaryAdapter(getContext());
        recyclerView.setAdapter(adapter);
        // selectedParts is still null at this point, so the empty state shows until setListBeans
        // supplies a list.
        refresh();
        adapter.setClickListener(position -> {
            removeItem(position);
        });
    }

    public final void refresh() {
        updateEmptyState(recyclerView);
        // The adapter is null only when refresh runs before initView has created it.
        if (adapter != null) {
            adapter.setItems(selectedParts);
        }
    }

    @Override public void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void removeItem(int position) {
        // A null or empty list removes nothing, but the listener is still called, with a null
        // item.
        if (selectedParts == null || selectedParts.isEmpty()) {
            if (listener != null) {
                listener.onItemSelected(selectedParts, null);
            }
            return;
        }
        // Removes from the caller's own list, so its owner sees the change too. For example,
        // removing position 0 of three parts passes the two that remain plus the removed part.
        PartItem item = selectedParts.remove(position);
        if (listener != null) {
            listener.onItemSelected(selectedParts, item);
        }
        // Refreshes after notifying, so the adapter and the empty state reflect the shortened
        // list.
        refresh();
    }

    public void setListBeans(List<PartItem> partItem) {
        selectedParts = partItem;
        refresh();
    }

    public void setListener(ItemSelectListener listener) {
        this.listener = listener;
    }
}
