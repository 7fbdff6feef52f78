/*
 * Adds equal spacing between grid cells, and optionally around the outer edges. Each item's left
 * and right offsets come from its column, so every column loses the same width.
 */
package app.ui.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid布局间距。例：
 * <pre>
 *      recyclerView.addItemDecoration(new GridSpacingDecoration(dip(12), true));
 * </pre>
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    public int spacing;
    public boolean includeEdge;
    public int spanCount;

    public GridSpacingDecoration(int spacing, boolean includeEdge) {
        this(0, spacing, includeEdge);
    }

    public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        // A span count of zero means it is read from the GridLayoutManager on first use and then
        // kept. With no adapter, or with another layout manager, no offsets are set.
        if (this.spanCount == 0) {
            //未提供列数，从GridLayoutManager获取
            if (parent.getAdapter() == null) {
                return;
            }
            if (!(parent.getLayoutManager() instanceof GridLayoutManager)) {
                return;
            }
            this.spanCount = ((GridLayoutManager)parent.getLayoutManager()).getSpanCount();
        }

        int column = position % this.spanCount; // item column

        if (includeEdge) {
            // Example with spanCount 3 and spacing 12: the columns get left/right offsets of 12/4,
            // 8/8 and 4/12. Each cell loses 16, and neighbouring gaps are 4+8=12.
            outRect.left = spacing - column * spacing / this.spanCount;
            outRect.right = (column + 1) * spacing / this.spanCount;

            // Only the first row gets top spacing, while every row gets bottom spacing.
            if (position < this.spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            // Example with spanCount 3 and spacing 12: the columns get left/right offsets of 0/8,
            // 4/4 and 8/0. The outer edges stay flush and the inner gaps are 12.
            outRect.left = column * spacing / this.spanCount;
            outRect.right = spacing - (column + 1) * spacing / this.spanCount;
            // Only rows after the first get top spacing, so there is no space above the grid or
            // below it.
            if (position >= this.spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }
}
