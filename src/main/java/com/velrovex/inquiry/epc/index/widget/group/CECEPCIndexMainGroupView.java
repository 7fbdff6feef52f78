/*
 * Vertical list of car categories that tracks one highlighted entry and currentIndex. A tap or
 * setSelectIndex highlights the position and passes null to the activity's updateNav. It then
 * smooth-scrolls to that row 300 ms later. A tap also redraws the whole list and reports the
 * position and category to the index listener. The adapter is created in onFinishInflate, so
 * refreshData does nothing before then.
 */
package com.velrovex.inquiry.epc.index.widget.group;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrovex.inquiry.epc.index.CECEPCIndexActivity;
import com.velrovex.uikit.recyclerView.CECRecyclerView;

import app.carmodel.CarCategory;
import app.inquiry.ui2.InquiryAdapter;
import resources.Ids;
import resources.Layouts;
import listener.ItemClickListener;

import java.util.List;

public class CECEPCIndexMainGroupView extends LinearLayout implements ItemClickListener {

    public CECRecyclerView recyclerView;
    public InquiryAdapter adapter;
    public OnIndexSelectedListener indexSelectedListener;
    public int currentIndex;

    public CECEPCIndexMainGroupView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public final void initView(Context context) {
        inflate(context, Layouts.view_epc_index_main_group, this);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        recyclerView = findViewById(Ids.rv_main_group);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new InquiryAdapter(this);
        recyclerView.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(RecyclerView viewGroup,
                            android.view.View view,
                            int position,
                            long id) {
        if (adapter == null) {
            return;
        }
        CarCategory category = adapter.getItem(position);
        if (category == null) {
            return;
        }
        // The highlight is set before the full refresh below, so the redrawn rows show the new
        // selection.
        adapter.setHighlightPosition(position);
        dispatchGroupSelected(category);
        adapter.notifyDataSetChanged();
        // The scroll is posted 300 ms later rather than run at once.
        recyclerView.postDelayed(() -> scrollToItem(position), 300);
        if (indexSelectedListener != null) {
            // currentIndex changes only when a listener is registered, so without one a tap leaves
            // the previous value.
            this.currentIndex = position;
            indexSelectedListener.onIndexSelected(position, category);
        }
    }

    public void dispatchGroupSelected(CarCategory category) {
        if (getContext() == null) {
            return;
        }
        if (!(getContext() instanceof CECEPCIndexActivity)) {
            // Only a CECEPCIndexActivity host is updated, and the category argument is not used.
            return;
        }
        ((CECEPCIndexActivity) getContext()).updateNav(null);
    }

    private void scrollToItem(int position) {
        recyclerView.smoothScrollToPosition(position);
    }

    public void refreshData(List<CarCategory> categories, String lower) {
        if (adapter == null) {
            return;
        }
        adapter.setData(categories, lower);
    }

    public InquiryAdapter getAdapter() {
        return adapter;
    }

    public interface OnIndexSelectedListener {
        void onIndexSelected(int position, CarCategory category);
    }

    public void setSelectIndex(int position) {
        this.currentIndex = position;
        // Out-of-range positions, such as -1 or one equal to the item count, still set
        // currentIndex but skip highlighting, scrolling and navigation.
        if (adapter != null && position < adapter.getItemCount() && position >= 0) {
            CarCategory category = adapter.getItem(position);
            // Unlike a tap, this path does not call notifyDataSetChanged or the index listener.
            adapter.setHighlightPosition(position);
            recyclerView.postDelayed(() -> scrollToItemDelayed(position), 300);
            dispatchGroupSelected(category);
        }
    }

    private void scrollToItemDelayed(int position) {
        recyclerView.smoothScrollToPosition(position);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setIndexSelectedListener(OnIndexSelectedListener listener) {
        this.indexSelectedListener = listener;
    }
}
