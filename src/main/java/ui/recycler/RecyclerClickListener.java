/*
 * GestureDetector listener that turns touches on a RecyclerView into item click and long-click
 * callbacks. The pressedView field carries state between callbacks: onDown records the child under
 * the finger, onShowPress highlights it, and a scroll clears it. A tap or long press maps that
 * child to an adapter position and item id and passes them to the abstract methods.
 */
package ui.recycler;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Provides a simple way to add click event handling to a RecyclerView.
 */
public abstract class RecyclerClickListener extends GestureDetector.SimpleOnGestureListener {

    public RecyclerView recyclerView;
    public View pressedView;

    public RecyclerClickListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        if (recyclerView == null) {
            return super.onDown(event);
        }

        // Returns true only when a child lies under the touch; with no child, pressedView is null
        // and the later callbacks do nothing.
        pressedView = recyclerView.findChildViewUnder(event.getX(), event.getY());
        return pressedView != null;
    }

    @Override
    public void onLongPress(MotionEvent event) {
        if (pressedView == null || recyclerView == null || recyclerView.getAdapter() == null) {
            return;
        }

        // NO_POSITION comes back when the child is not bound to an adapter position, and then no
        // callback runs.
        int position = recyclerView.getChildAdapterPosition(pressedView);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }

        // RecyclerView.Adapter.getItemId gives NO_ID unless the adapter overrides it.
        long itemId = recyclerView.getAdapter().getItemId(position);
        boolean handled = onItemLongClick(recyclerView, pressedView, position, itemId);
        // An unhandled long press leaves pressedView set and still pressed.
        if (handled) {
            pressedView.setPressed(false);
            pressedView = null;
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (pressedView == null) {
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        // reset pressedView when scrolling
        pressedView.setPressed(false);
        // A scroll drops the highlight and forgets the child, and the event is reported as
        // consumed.
        pressedView = null;
        return true;
    }

    @Override
    public void onShowPress(MotionEvent event) {
        if (pressedView == null) {
            return;
        }

        pressedView.setPressed(true);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        boolean handled = false;
        if (pressedView != null && recyclerView != null && recyclerView.getAdapter() != null) {
            // The highlight is removed before the position check, so it goes away even when the
            // position turns out to be invalid.
            pressedView.setPressed(false);

            int position = recyclerView.getChildAdapterPosition(pressedView);
            if (position == RecyclerView.NO_POSITION) {
                return super.onSingleTapUp(event);
            }

            long itemId = recyclerView.getAdapter().getItemId(position);
            handled = onItemClick(recyclerView, pressedView, position, itemId);
            pressedView = null;
            return handled;
        }

        return super.onSingleTapUp(event);
    }

    /**
     * 子视图被点击时回调
     *
     * @return 是否拦截向上传播
     */
    public abstract boolean onItemClick(RecyclerView recyclerView, View child, int position, long id);

    /**
     * Long-press counterpart of onItemClick; returning true also clears pressedView and its
     * pressed state.
     */
    public abstract boolean onItemLongClick(RecyclerView recyclerView, View child, int position, long id);
}
