/*
 * Single-choice sort panel that lists the SortItems given to the constructor. When the user taps a
 * row that is not already selected, it makes that row the only selected one. It then reports the
 * row through OnPickListener.onPicked.
 */
package com.velrovex.inquiry.quotation.window.tabfilter.sort;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.List;

import inquiry.supplier.model.SortItem;
import app.ui.picker.OnPickListener;
import app.resids.IdRes;
import app.resids.ResourceIdsPrimary;
import quality.QualityAdapter;

/**
 * 排序筛选window
 */

public class CECQuotationSortWindow extends LinearLayout
        implements AdapterView.OnItemClickListener {
    public List<SortItem> sortItems;
    public QualityAdapter sortAdapter;
    public OnPickListener sortClickListener;

    public CECQuotationSortWindow(Context context, List<SortItem> items) {
        super(context);
        // The list is stored before initView, which needs it. A null list leaves the panel empty
        // and the adapter null, so taps are ignored.
        this.sortItems = items;
        initView(context);
    }

    public final void initView(Context context) {
        if (sortItems == null) {
            return;
        }
        sortAdapter = new QualityAdapter(sortItems);
        inflate(context, ResourceIdsPrimary.sortWindowLayout, this);
        ListView sortList = this.findViewById(IdRes.sortListView);
        sortList.setOnItemClickListener(this);
        sortList.setAdapter(sortAdapter);
    }


    public void setOnItemSortClick(OnPickListener sortClickListener) {
        this.sortClickListener = sortClickListener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (sortAdapter == null) {
            return;
        }
        SortItem sortItem = sortAdapter.getItem(position);
        // Tapping the current choice does nothing, so a sort can't be deselected and the listener
        // is not called again for it.
        if (sortItem == null || sortItem.isSelected()) {
            return;
        }
        List<SortItem> items = sortAdapter.getQualities();
        if (items == null || items.isEmpty()) {
            return;
        }
        for (SortItem item : items) {
            // Rows are matched by reference. The tapped row was unselected, so the toggle always
            // selects it, and every other row is cleared.
            if (sortItem == item) {
                sortItem.setSelected(!sortItem.isSelected());
            } else {
                item.setSelected(false);
            }
        }
        sortAdapter.notifyDataSetChanged();
        if (sortClickListener != null) {
            sortClickListener.onPicked(sortItem);
        }
    }
}
