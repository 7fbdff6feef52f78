/*
 * Extends the list so the parent layout is kept from taking over a touch sequence while the finger
 * moves mostly sideways. An optional listener is told of each finger-down. The last touch point is
 * saved on every down and move, so each move is judged against the event just before it.
 */
package com.velrovex.uikit.recyclerView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import recycler.OnActionDownListener;

public class CECHorizontalRecyclerView extends CECRecyclerView {

    /**
     * Raw screen coordinates of the previous down or move event, truncated to whole pixels.
     */
    public float lastX;
    public float lastY;
    public OnActionDownListener actionDownListener;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int curX = (int) ev.getRawX();
        int curY = (int) ev.getRawY();
        int offsetX;
        int offsetY;

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (null != actionDownListener) {
                    actionDownListener.onActionDown();
                }

                // Every gesture starts with the parent blocked, so a gesture is only handed back
                // once a move proves mostly vertical.
                getParent().requestDisallowInterceptTouchEvent(true);
                lastX = curX;
                lastY = curY;
                break;
            case MotionEvent.ACTION_MOVE:
                // For example, a step of 30 px across and 70 px down gives 30 + 50 >= 70, so the
                // parent stays blocked. At 90 px down, 80 < 90, so the parent may intercept.
                offsetX = (int) (0 + Math.abs(curX - lastX));
                offsetY = (int) (0 + Math.abs(curY - lastY));
                // Keep the parent from intercepting while the move is mostly horizontal
                if (offsetX + 50 >= offsetY) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                lastX = curX;
                lastY = curY;
                break;
            default:
                break;
        }
        // Events still pass through normal dispatch, and its result is returned unchanged.
        return super.dispatchTouchEvent(ev);
    }

    public CECHorizontalRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActionDownListener(OnActionDownListener actionDownListener) {
        this.actionDownListener = actionDownListener;
    }
}
