/*
 * Extends RecyclerView with item-tap reporting and an optional empty-state view. An item touch
 * listener feeds intercepted events to a GestureDetector. On a single tap over a child with a
 * valid adapter position, it calls the ItemClickListener. A data observer moves from the old
 * adapter to the new one on each setAdapter or swapAdapter. Inserts, removals and full changes
 * then switch the visibility of the empty view and the list against each other.
 */
package com.velrovex.uikit.recyclerView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import listener.ItemClickListener;

/**
 * RecyclerView that reports taps on its items to one ItemClickListener, with the tapped item
 * view, its adapter position and its item id. Holders may also report through
 * getOnItemClickListener() themselves.
 */
public class CECRecyclerView extends RecyclerView {

    /**
     * Read on each intercepted touch; while it is null, taps are not reported.
     */
    private ItemClickListener onItemClickListener;
    private final GestureDetector gestureDetector;
    private View emptyView;
    /**
     * Stays registered on whichever adapter is current. Range-changed events are not handled
     * because they never change the item count.
     */
    private final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public CECRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public CECRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CECRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Only onSingleTapUp answers true, so onTouchEvent returns true for the up event of a tap
        // and not for a drag.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
        addOnItemTouchListener(new SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // The listener check comes first, so the detector only receives events while a
                // listener is set.
                if (onItemClickListener == null || !gestureDetector.onTouchEvent(e)) {
                    return false;
                }
                View child = findChildViewUnder(e.getX(), e.getY());
                if (child == null) {
                    return false;
                }
                int position = getChildAdapterPosition(child);
                // NO_POSITION covers a child that is being removed or whose data changed since the
                // last layout.
                if (position == NO_POSITION) {
                    return false;
                }
                onItemClickListener.onItemClick(CECRecyclerView.this, child, position, getChildItemId(child));
                // Returns false even after a reported tap, so the event still reaches the children
                // and their own click handling runs.
                return false;
            }
        });
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public ItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    /** The view shown instead of the list while the adapter has no items. */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // Unregistering from the old adapter first stops a replaced adapter from changing this
        // view's visibility.
        Adapter old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(emptyObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }
        // Runs after the adapter is set, so a null adapter or one with no items shows the empty
        // view at once.
        updateEmptyView();
    }

    /**
     * Shows the empty view in place of the list (or the list in place of the empty view).
     */
    public void showEmptyView(boolean show) {
        // Forces the state regardless of the item count. The next observer event recomputes it
        // through updateEmptyView.
        if (emptyView != null) {
            emptyView.setVisibility(show ? VISIBLE : GONE);
            setVisibility(show ? GONE : VISIBLE);
        }
    }

    /** As setAdapter: the empty view follows the swapped-in adapter (load-more lists swap in their footer wrapper). */
    @Override
    public void swapAdapter(@Nullable Adapter adapter, boolean removeAndRecycleExistingViews) {
        Adapter old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(emptyObserver);
        }
        super.swapAdapter(adapter, removeAndRecycleExistingViews);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (emptyView != null) {
            // A null adapter counts as empty, e.g. setAdapter(null) hides the list and shows the
            // empty view. With no empty view set, nothing changes.
            boolean empty = getAdapter() == null || getAdapter().getItemCount() == 0;
            emptyView.setVisibility(empty ? VISIBLE : GONE);
            setVisibility(empty ? GONE : VISIBLE);
        }
    }
}
