/*
 * Keeps a horizontal breadcrumb trail of CarModelItem levels and drives the host
 * CECEPCIndexActivity from it. pushItem appends a level and scrolls to it. Tapping an entry drops
 * every entry after it and reopens that entry. The back view reopens the next-to-last entry and
 * drops the last one, or, when only one entry is left, asks the activity to refresh its selected
 * category. The views and the adapter are created in onFinishInflate, and until then the null
 * checks on adapter turn most calls into no-ops.
 */
package com.velrovex.inquiry.epc.index.widget.nav;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrovex.base.ui.CECBaseActivity;
import com.velrovex.inquiry.epc.index.CECEPCIndexActivity;
import com.velrovex.uikit.recyclerView.CECRecyclerView;

import listener.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

import app.partlist.PartListAdapter;
import app.carmodel.CarModelItem;

import app.resids.IdRes;
import app.resids.ResourceIdsPrimary;

/**
 * 类描述: EPC索引导航
 */
public class CECEPCIndexNavView extends LinearLayout implements android.view.View.OnClickListener, ItemClickListener {
    public TextView backView;
    public CECRecyclerView navRecyclerView;
    /**
     * Created in onFinishInflate; removeItemsAfter relies on its caller having checked it for
     * null, as onItemClick does.
     */
    public PartListAdapter adapter;

    public CECEPCIndexNavView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    public final void initView(Context context) {
        // Inflates the layout with this view as the root, so the back view and the list are
        // children of this LinearLayout and can be found by id in onFinishInflate.
        inflate(context, ResourceIdsPrimary.view_epc_index_nav, this);
    }

    public void pushItem(CarModelItem item) {
        // Shown even when the item is already present and nothing is added.
        setVisibility(VISIBLE);
        // Duplicates are found with contains, so equal items never appear twice; for example,
        // pushing A and B and then A again leaves [A, B] and does not scroll.
        if (adapter!= null && !adapter.getItems().contains(item)) {
            adapter.getItems().add(item);
            adapter.notifyDataSetChanged();
            // Scrolls to the newly added last index, for example position 2 once three entries
            // exist.
            navRecyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
        }
    }

    public void hide() {
        this.setVisibility(View.GONE);
        if (adapter == null){
            return;
        }
        // Clearing the trail means the next pushItem starts a fresh path.
        adapter.clearItems();
    }

    public void releaseListeners() {
        if (backView!= null) backView.setOnClickListener(null);
        if (navRecyclerView!= null) navRecyclerView.setOnItemClickListener(null);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        this.backView = findViewById(IdRes.epc_index_nav_back);
        this.navRecyclerView = findViewById(IdRes.epc_index_nav_list);
        // Horizontal and not reversed, so the newest level sits at the right end.
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                getContext(), RecyclerView.HORIZONTAL, false);
        navRecyclerView.setLayoutManager(layoutManager);
        navRecyclerView.setOnItemClickListener(this);
        adapter = new PartListAdapter();
        navRecyclerView.setAdapter(adapter);
        backView.setOnClickListener(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onItemClick(RecyclerView rv, View view, int position, long id) {
        if (adapter == null)
            return;
        final CarModelItem item = adapter.getItem(position);
        if (item == null)
            return;
        int count = adapter.getItemCount();
        // Example: with [A, B, C], tapping B at position 1 gives count 3, so C is removed, leaving
        // [A, B], and B is opened; tapping the last entry removes nothing but still reopens it.
        if (count > 1 && position < count) {
            removeItemsAfter(position);
        }
        openItem(item);
    }

    @Override
    public void onClick(View v) {
        if (adapter == null || adapter.getItems().isEmpty())
            return;
        CECEPCIndexActivity activity = getEPCIndexActivity();
        // A single entry has no previous level, so the activity refreshes its category instead and
        // the entry stays.
        if (adapter.getItemCount() == 1) {
            if (activity!= null) activity.refreshSelectedCategory();
            return;
        }
        // Example: with [A, B, C], B at index count-2 is opened, then C is removed, leaving [A,
        // B].
        CarModelItem item = adapter.getItem(adapter.getItemCount() - 2);
        if (item == null)
            return;
        openItem(item);
        CarModelItem itemLast = adapter.getItem(adapter.getItemCount() - 1);
        if (itemLast!= null && adapter.getItems().contains(itemLast)) {
            adapter.getItems().remove(itemLast);
            adapter.notifyDataSetChanged();
        }
    }

    public CECEPCIndexActivity getEPCIndexActivity() {
        // Returns null when the context is a CECBaseActivity that is not the index activity.
        CECBaseActivity activity = (CECBaseActivity) getContext();
        if (activity instanceof CECEPCIndexActivity)
            return (CECEPCIndexActivity) activity;
        return null;
    }

    public final void openItem(CarModelItem item) {
        // Selects the item in the activity, then hands the activity that item's children, so the
        // list below shows the contents of that level.
        CECEPCIndexActivity activity = (CECEPCIndexActivity) getContext();
        activity.selectModel(item);
        activity.setRecycleData(item.getChildren());
    }

    public final void removeItemsAfter(int position) {
        // Items are gathered first and removed afterwards, so the indices read in the loop stay
        // valid while it runs; removeAll then drops every equal entry.
        List<CarModelItem> removeList = new ArrayList<>();
        int count = adapter.getItemCount();
        for (int i = position + 1; i < count; i++) {
            CarModelItem item = adapter.getItem(i);
            if (item!= null) {
                removeList.add(item);
            }
        }
        adapter.getItems().removeAll(removeList);
        adapter.notifyDataSetChanged();
    }

    public PartListAdapter getAdapter() {
        return adapter;
    }

}
