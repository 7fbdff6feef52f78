/*
 * Two-column grid of car model items for the catalogue index screen, and its host must be a
 * CECBaseActivity because the constructor casts the context. attachActivity must run before
 * setData because it fetches the shared InquiryViewModel and installs the grid layout with its
 * span rules. Each vertical scroll clears every item's filter flag unless search is active. It
 * then reports the grouping of the first visible item to the group listener. Taps on view type 2
 * items go to the activity, which either drills into the children, selects a model or opens the
 * details.
 */
package com.velrovex.inquiry.epc.index.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrovex.base.ui.CECBaseActivity;
import com.velrovex.base.util.StringUtils3;
import com.velrovex.inquiry.epc.index.CECEPCIndexActivity;
import com.velrovex.uikit.recyclerView.CECRecyclerView;

import app.carmodel.CarModelItem;
import app.inquiry3.InquiryViewModel;
import resources.Colors;
import listener.ItemClickListener;
import ui.list.ItemAdapter;

import java.util.List;
import java.util.Objects;

public class CECEPCIndexRecycleView extends CECRecyclerView implements ItemClickListener {

    public CECBaseActivity activity;
    public GridLayoutManager layoutManager;
    public ItemAdapter adapter;
    public InquiryViewModel viewModel;
    public OnGroupScrollListener groupScrollListener;

    public CECEPCIndexRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public final void initView(Context context) {
        Objects.requireNonNull(context, "context is null within CECQuotationRecyclerView");
        // Inflating this view in any context that is not a CECBaseActivity fails with
        // ClassCastException.
        activity = (CECBaseActivity) context;

        setBackgroundColor(ContextCompat.getColor(context, Colors.epc_index_background));

        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 向左或者向右不做处理
                if (dy == 0) {
                    return;
                }
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof GridLayoutManager) {
                    GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                    int firstPos = gridLayoutManager.findFirstVisibleItemPosition();
                    // findFirstVisibleItemPosition returns a negative value when no item is laid
                    // out.
                    if (firstPos < 0) {
                        return;
                    }
                    if (activity != null && activity instanceof CECEPCIndexActivity) {
                        if (!((CECEPCIndexActivity) activity).isSearchActive()) {
                            deselectAll();
                        }
                        List<CarModelItem> data = adapter.getItems();
                        if (StringUtils3.isEmpty(data)) {
                            return;
                        }
                        // firstPos indexes straight into the adapter list, so list order must
                        // match the adapter positions.
                        CarModelItem commodityItem = data.get(firstPos);
                        int grouping = commodityItem.getGrouping();
                        if (groupScrollListener != null) {
                            // This fires on every vertical scroll event, not only when the
                            // grouping changes, so listeners can receive the same value many
                            // times.
                            groupScrollListener.onGroupChanged(grouping);
                        }
                    }
                }
            }
        });
    }

    public void attachActivity(CECBaseActivity activity) {
        if (activity == null) {
            return;
        }
        // The view model is fetched once, scoped to the activity, and shared with other users of
        // that activity.
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(activity).get(InquiryViewModel.class);
        }
        // Each call creates a new layout manager that replaces the previous one.
        layoutManager = new GridLayoutManager(getContext(), 2);
        setLayoutManager(layoutManager);
        setOnItemClickListener(this);

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter == null) {
                    // Until an adapter exists, every position spans both columns.
                    return 2;
                }
                int viewType = adapter.getItemViewType(position);
                // View type 1 fills both columns. Any other type takes one column, so two such
                // items sit side by side.
                return viewType == 1 ? 2 : 1;
            }
        });
    }

    public void setData(List<CarModelItem> items) {
        if (adapter == null) {
            // The adapter is created on the first call and reused afterwards, and setItems below
            // replaces the items on every call.
            createAdapter(items);
        }
        // viewModel is set only by attachActivity. The current VIN text is passed to the adapter
        // as the keyword before the new items.
        adapter.setKeyword((String) viewModel.getVinText().getValue());
        adapter.setItems(items);
    }

    public final ItemAdapter createAdapter(List<CarModelItem> data) {
        if (adapter == null) {
            adapter = new ItemAdapter(data);
            setAdapter(adapter);
        }
        return adapter;
    }

    @Override
    public void onItemClick(RecyclerView viewGroup,
                            android.view.View view,
                            int position,
                            long id) {
        if (adapter == null) {
            return;
        }
        // A null or empty list ignores the tap.
        if (adapter.getItems() == null || adapter.getItems().isEmpty()) {
            return;
        }
        CarModelItem item = adapter.getItems().get(position);
        handleItemClick(item, position);
    }

    public void deselectAll() {
        if (adapter == null) {
            return;
        }
        List<CarModelItem> modelItems = adapter.getItems();
        if (StringUtils3.isEmpty(modelItems)) {
            return;
        }
        for (CarModelItem modelItem : modelItems) {
            if (modelItem.isFilter()) {
                // This only ever turns a set flag off, so all filter flags end up cleared and
                // unset ones are left alone. Views are not notified here.
                modelItem.setFilter(!modelItem.isFilter());
            }
        }
    }

    // 点击对应操作
    public final void handleItemClick(CarModelItem item, int position) {
        if (item == null) {
            return;
        }
        if (activity == null) {
            return;
        }
        if (!(activity instanceof CECEPCIndexActivity)) {
            return;
        }
        // Taps on any view type other than 2 are ignored.
        int viewType = adapter.getItemViewType(position);
        if (viewType == 2) {
            CECEPCIndexActivity eActivity = (CECEPCIndexActivity) activity;
            // hasChildren is checked before hasChild, so an item that matches both drills down
            // with its children instead of being selected.
            if (item.hasChildren()) {
                viewModel.applyCarModels(item, item.getChildren());
                eActivity.updateNav(item);
            } else if (item.hasChild()) {
                eActivity.selectModel(item);
            } else {
                eActivity.openDetail(item);
            }
        }
    }


    public interface OnGroupScrollListener {
        /**
         * The value passed is the int grouping of the first visible item.
         */
        void onGroupChanged(int groupName);
    }

    public void setOnGroupScrollListener(OnGroupScrollListener listener) {
        this.groupScrollListener = listener;
    }
}
