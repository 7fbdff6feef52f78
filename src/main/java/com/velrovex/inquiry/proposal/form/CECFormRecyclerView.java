/*
 * Hosts CECFormLayoutManger and supplies what it relies on. dispatchTouchEvent records whether the
 * current gesture is horizontal or vertical, and getState exposes it so the manager enables only
 * that axis. The offset overrides move only the cells that scroll on that axis and set elevations
 * so pinned header and column cells draw above scrolled ones. findChildViewUnder returns the
 * highest-elevation hit, so taps land on the pinned cell. setAdapter wraps the given adapter in a
 * FooterAdapter and forwards its change notifications, and click listeners are served by a
 * GestureDetector fed every touch event.
 */
package com.velrovex.inquiry.proposal.form;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.divider.FooterAdapter;
import listener.ItemClickListener;
import listener.ItemLongClickListener;
import ui.recycler.RecyclerClickListener;

public class CECFormRecyclerView extends RecyclerView {

    /**
     * 包装后的adapter
     */
    public FooterAdapter wrapperAdapter;

    /**
     * 被包装的adapter及其观察者
     */
    private Adapter innerAdapter;
    private AdapterDataObserver innerObserver;
    /**
     * Tracks whether innerObserver is registered, so it is never registered or removed twice.
     */
    private boolean innerObserverRegistered;

    public ItemClickListener itemClickListener;
    public ItemLongClickListener itemLongClickListener;

    /**
     * 滑动手势事件偏移记录
     */
    public float downX;
    public float downY;
    public GestureDetector gestureDetector;

    /**
     * 0无  1水平 2垂直
     */
    public int touchDirection = 0;

    /**
     * Set by setLayoutManager. The offset overrides read it, so a manager must be set before any
     * scroll.
     */
    public CECFormLayoutManger layoutManager;

    public CECFormRecyclerView(Context context) {
        super(context);
    }

    public CECFormRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        float newX = event.getX();
        float newY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture clears the direction.
                touchDirection = 0;
                downX = newX;
                downY = newY;
                break;
            case MotionEvent.ACTION_MOVE:
                // Direction is chosen once per gesture, at the first move where horizontal and
                // vertical distance differ, e.g. down at (100,100), move to (130,110) gives 30 -
                // 10 = 20 > 0, so horizontal. It holds until the next down.
                float difference = Math.abs(newX - downX) - Math.abs(newY - downY);
                if (touchDirection == 0) {
                    if (difference != 0)
                        touchDirection = difference > 0 ? 1 : 2;
                }
                break;
            default:
                break;
        }

        // The detector sees each event after RecyclerView has handled it. Its result does not
        // change the returned value.
        boolean result = super.dispatchTouchEvent(event);
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        return result;
    }

    public int getState() {
        return touchDirection;
    }

    /**
     * Among children containing the point, the one with the greatest elevation wins. Scanning from
     * the end and replacing only on a strictly greater value breaks ties toward the highest child
     * index.
     */
    @Override
    public View findChildViewUnder(float x, float y) {
        final int count = getChildCount();
        float maxElevation = -1;
        View topChild = null;
        for (int i = count - 1; i >= 0; i--) {
            final View child = getChildAt(i);
            final float translationX = child.getTranslationX();
            final float translationY = child.getTranslationY();
            if (x >= child.getLeft() + translationX
                    && x <= child.getRight() + translationX
                    && y >= child.getTop() + translationY
                    && y <= child.getBottom() + translationY) {
                final float childElevation = child.getElevation();
                if (childElevation > maxElevation) {
                    maxElevation = childElevation;
                    topChild = child;
                }
            }
        }
        return topChild;
    }

    /**
     * Built once. Later calls keep the first detector, which reads the current listener fields on
     * each click.
     */
    public final void initGestureDetector() {
        if (gestureDetector != null) {
            return;
        }

        gestureDetector = new GestureDetector(getContext(), new RecyclerClickListener(this) {

            @Override
            public boolean onItemClick(RecyclerView recyclerView, View childView, int position, long id) {
                // Reports handled only when a click listener is set.
                if (itemClickListener != null) {
                    //回调onItemClick
                    itemClickListener.onItemClick(recyclerView, childView, position, id);
                    return true;
                }
                return false;
            }

            @Override
            public boolean onItemLongClick(RecyclerView recyclerView, View childView, int position, long id) {
                return itemLongClickListener != null && itemLongClickListener.onItemLongClick(recyclerView, childView, position, id);
            }
        });
    }

    @Override
    public void offsetChildrenHorizontal(int dx) {
        // A zero shift returns early and leaves elevations as they were.
        if (dx == 0) return;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            int adapterPosition = layoutManager.getPosition(getChildAt(i));
            int temPosition = adapterPosition % layoutManager.getColumnCount();

            // Scrolling columns move. Their header cells get elevation 1 so they cover body cells.
            // Cells of the first and fixed columns stay put: their header cells get 2 and the rest
            // get 1.
            if (temPosition != 0 && temPosition != layoutManager.getFixedColumn()) {
                if (adapterPosition < layoutManager.getColumnCount()) {
                    getChildAt(i).setElevation(1);
                } else {
                    getChildAt(i).setElevation(0);
                }
                getChildAt(i).offsetLeftAndRight(dx);
            } else {
                if ((adapterPosition == 0) || (adapterPosition == temPosition)) {
                    getChildAt(i).setElevation(2);
                } else {
                    getChildAt(i).setElevation(1);
                }
            }
        }
    }

    @Override
    public void offsetChildrenVertical(int dy) {
        if (dy == 0) return;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            int adapterPosition = layoutManager.getPosition(getChildAt(i));
            int temPosition = adapterPosition % layoutManager.getColumnCount();
            // Header-row cells stay put, with the corner and fixed-column header at 2 above the
            // rest at 1. Body cells move, with first and fixed column cells at 1 over plain cells
            // at 0.
            if (adapterPosition < layoutManager.getColumnCount()) {
                if (adapterPosition != 0 && temPosition != layoutManager.getFixedColumn()) {
                    getChildAt(i).setElevation(1);
                } else {
                    getChildAt(i).setElevation(2);
                }
            } else {
                if (temPosition != 0 && temPosition != layoutManager.getFixedColumn()) {
                    getChildAt(i).setElevation(0);
                } else {
                    getChildAt(i).setElevation(1);
                }
                getChildAt(i).offsetTopAndBottom(dy);

            }
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // A null adapter is ignored. A new wrapper is built when a different adapter is passed,
        // and the observer on the previous adapter is removed.
        if (adapter == null) return;

        // Passing the same adapter again keeps its existing wrapper.
        if (wrapperAdapter == null || adapter != innerAdapter) {
            this.wrapperAdapter = new FooterAdapter<>(adapter);
        }
        if (innerObserverRegistered) {
            innerAdapter.unregisterAdapterDataObserver(innerObserver);
            innerObserverRegistered = false;
        }
        innerAdapter = adapter;

        // Forwards each inner change to the wrapper at the same positions. A range move is
        // forwarded as one notifyItemMoved.
        innerObserver = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                wrapperAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                wrapperAdapter.notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                wrapperAdapter.notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                wrapperAdapter.notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                wrapperAdapter.notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int positionStart, int toPosition, int itemCount) {
                wrapperAdapter.notifyItemMoved(positionStart, toPosition);
            }
        };
        adapter.registerAdapterDataObserver(innerObserver);
        innerObserverRegistered = true;
        // Swapping with true removes and recycles the current views.
        super.swapAdapter(wrapperAdapter, true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On reattach the observer is registered again and a full change is reported, so updates
        // made while detached reach the wrapper.
        if (innerAdapter != null && !innerObserverRegistered) {
            innerAdapter.registerAdapterDataObserver(innerObserver);
            innerObserverRegistered = true;
            wrapperAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops forwarding while detached.
        if (innerObserverRegistered) {
            innerAdapter.unregisterAdapterDataObserver(innerObserver);
            innerObserverRegistered = false;
        }
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        // Any other manager type is rejected with an exception.
        if (layout instanceof CECFormLayoutManger) {
            layoutManager = (CECFormLayoutManger) layout;
        } else {
            throw new IllegalArgumentException("unSupport LayoutManager,must be CECFormLayoutManger");
        }
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
        if (listener != null) {
            initGestureDetector();
        }
    }

    public ItemClickListener getOnItemClickListener() {
        return itemClickListener;
    }

    public void setOnItemLongClickListener(ItemLongClickListener listener) {
        itemLongClickListener = listener;
        // Long clicks are enabled even when the listener is null.
        if (!isLongClickable()) {
            setLongClickable(true);
        }
        if (listener != null) {
            initGestureDetector();
        }
    }

}
