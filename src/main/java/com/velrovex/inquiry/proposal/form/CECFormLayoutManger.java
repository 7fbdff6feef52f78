/*
 * Lays out a RecyclerView's items as a grid of columnCount columns, where position p sits in row p
 * / columnCount and column p % columnCount. Column widths come from the first row's measured cells
 * and row heights from the first column's. onLayoutChildren stores every cell's rectangle in
 * content coordinates in itemRects, then fillVisibleItems attaches cells that meet the visible
 * window and recycles those that leave it. The scroll methods keep horizontalOffset and
 * verticalOffset inside the content and move children through CECFormRecyclerView, whose offset
 * overrides hold the header row, first column and fixedColumn in place. Scrolling runs on one axis
 * at a time, following the touch direction that view reports.
 */
package com.velrovex.inquiry.proposal.form;

import android.graphics.Rect;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class CECFormLayoutManger extends RecyclerView.LayoutManager {
    /**
     * 存放所有item的布局信息。
     */
    public final SparseArray<Rect> itemRects = new SparseArray<>();
    /**
     * 存放所有已经在屏幕中显示出来的view的下标值。
     */
    public final SparseBooleanArray attachedPositions = new SparseBooleanArray();

    /*控制滑动*/
    public int verticalOffset = 0;
    /**
     * Scroll offsets in pixels. itemRects keep unscrolled content coordinates, so a cell is drawn
     * at its rectangle minus these offsets.
     */
    public int horizontalOffset = 0;


    /* 控制自动宽高*/
    /**
     * 控制item高度全部由最大行高决定
     */
    public boolean wrapHeight;

    /**
     * 内容实际总高度
     */
    public int totalHeight = 0;
    /**
     * 内容实际总宽度
     */
    public int totalWidth = 0;

    /**
     * 内容列数
     */
    public int columnCount;

    /**
     * 固定住第fixedColumn列
     */
    public int fixedColumn;


    /**
     * Overwritten on each full layout as the rounded-up row count.
     */
    public int rowCount = 40;


    /**
     * Its touch direction gates canScrollHorizontally and canScrollVertically.
     */
    public final CECFormRecyclerView recyclerView;
    /**
     * 判断刷新还是正常滑动
     */
    public boolean inLayout = false;


    /**
     * fixedColumn -1 means no extra pinned column. columnCount must be positive, since layout and
     * pinning divide by it and take remainders by it.
     */
    public CECFormLayoutManger(int columnCount, CECFormRecyclerView recyclerView) {
        this.fixedColumn = -1;
        this.wrapHeight = false;
        this.columnCount = columnCount;
        this.recyclerView = recyclerView;
    }


    /**
     * Padded area shifted by the offsets, e.g. padding 0, width 300 and horizontalOffset 120 give
     * left 120 and right 420.
     */
    public Rect getVisibleRect() {
        return new Rect(getPaddingStart() + horizontalOffset, getPaddingTop() + verticalOffset,
                getContentWidth() + getPaddingStart() + horizontalOffset, getContentHeight() + getPaddingTop() + verticalOffset);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        /*
         * 如果没有item，回收已显示的view后返回
         * 跳过preLayout，preLayout主要用于支持动画
         */
        if (getItemCount() <= 0) removeAndRecycleAllViews(recycler);
        // Pre-layout passes are skipped, so item animations get no pre-layout positions from this
        // manager.
        if (getItemCount() <= 0 || state.isPreLayout()) return;
        // While true, both canScroll methods return true, so the scroll-back at the end works
        // whatever the touch direction.
        inLayout = true;


        // 1、暂时移除所有view（因为要布局交叉结合的item所以不使用fill）
        detachAndScrapAttachedViews(recycler);
        // A full layout rebuilds every rectangle, attachment mark and total from scratch.
        itemRects.clear();
        attachedPositions.clear();
        totalWidth = 0;
        totalHeight = 0;

        // Rows round up, e.g. 10 items in 4 columns give 3 rows, the last holding two cells.
        int itemCount = getItemCount();


        //计算行数
        rowCount = (int) Math.ceil(1d * itemCount / columnCount);

        // 2、存储列位置
        int[] columnPositions = new int[columnCount + 1];

        // 2、添加首行并测量宽高
        View firstRowView = recycler.getViewForPosition(0);
        // Position 0 is both the first header cell and the first column cell, so both loops below
        // reuse this one view.
        addView(firstRowView);
        // With wrapHeight each header cell is first measured at its natural height so the tallest
        // can be found.
        if (wrapHeight)
            firstRowView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        measureChildWithMargins(firstRowView, 0, 0);


        // 3、置顶wrap处理
        //找到一行中高度最大的元素
        int lineMaxHeight = 0;
        SparseArray<View> viewSparseArray = new SparseArray<>();


        // 4、添加所有列
        for (int i = 0; i < columnCount; i++) {
            // A single partial row ends before the last column.
            if (i >= itemCount) break;
            //存储每一列Item的Left、right、width、height
            View child;
            if (i == 0) {
                child = firstRowView;
            } else {
                child = recycler.getViewForPosition(i);
                addView(child);
                if (wrapHeight)
                    child.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                measureChildWithMargins(child, 0, 0);
            }
            //Item 的宽高
            int w = getDecoratedMeasuredWidth(child);
            int h = getDecoratedMeasuredHeight(child);
            totalWidth += w;
            // Running sums give column boundaries, e.g. widths 100, 80, 120 yield 0, 100, 180,
            // 300, and column i spans columnPositions[i] to columnPositions[i + 1].
            columnPositions[i + 1] = totalWidth;
            if (wrapHeight) {
                // Only cells with nonzero width count toward the shared header height.
                lineMaxHeight = w > 0 ? Math.max(lineMaxHeight, h) : lineMaxHeight;
                viewSparseArray.put(i, child);
            } else {
                // Without wrapHeight each header cell keeps its own measured height from top 0.
                layoutDecorated(child, columnPositions[i], 0, columnPositions[i + 1], h);
            }
            // Marked so fillVisibleItems does not add the view a second time.
            attachedPositions.put(i, true);
        }

        //重做置顶
        if (wrapHeight) {
            // Second pass forces every header cell to the tallest height. Because firstRowView is
            // remeasured here, the loop below reads the forced height as row 0's height.
            for (int i = 0; i < viewSparseArray.size(); i++) {
                View child = viewSparseArray.get(i);
                child.getLayoutParams().height = lineMaxHeight;
                measureChildWithMargins(child, 0, 0);
                layoutDecorated(child, columnPositions[i], 0, columnPositions[i + 1], lineMaxHeight);
            }
        }

        // 5、添加首列并测量宽高
        int[] rowPositions = new int[rowCount + 1];
        // Row heights accumulate like columns, e.g. first-column heights 40 and 50 give
        // rowPositions 0, 40, 90.
        for (int i = 0; i < rowCount; i++) {
            View firstColumnView;
            if (i == 0) {
                firstColumnView = firstRowView;
            } else {
                firstColumnView = recycler.getViewForPosition(i * columnCount);
                addView(firstColumnView);
                measureChildWithMargins(firstColumnView, 0, 0);
            }

            //Item 的宽高
            int w = getDecoratedMeasuredWidth(firstColumnView);
            int h = getDecoratedMeasuredHeight(firstColumnView);

            totalHeight += h;
            rowPositions[i + 1] = totalHeight;
            if (i != 0) {
                // Row 0 was already placed as a header cell. Other first-column cells start at x 0
                // with their own measured width.
                layoutDecorated(firstColumnView, 0, rowPositions[i], w, rowPositions[i + 1]);
                attachedPositions.put(i * columnCount, true);
            }
        }


        // 6、添加固定列并测量宽高
        if (fixedColumn != -1) {
            // Lays out every cell of fixedColumn in its grid cell so the whole column can stay
            // attached.
            for (int i = 0; i < rowCount; i++) {
                // A partial last row may end before the fixed column.
                if (i * columnCount + fixedColumn >= itemCount) break;

                View fixedView = recycler.getViewForPosition(i * columnCount + fixedColumn);
                addView(fixedView);
                measureChildWithMargins(fixedView, 0, 0);

                layoutDecorated(fixedView, columnPositions[fixedColumn], rowPositions[i], columnPositions[fixedColumn + 1], rowPositions[i + 1]);
                attachedPositions.put(i * columnCount + fixedColumn, true);
            }
        }

        // A partial last row has no rectangle for the positions past itemCount.
        for (int i = 0; i < columnCount; i++) {//所有列
            for (int j = 0; j < rowCount; j++) {
                int position = j * columnCount + i;
                if (position < itemCount) {
                    Rect frame = new Rect();
                    frame.set(
                            columnPositions[i]
                            , rowPositions[j]
                            , columnPositions[i + 1]
                            , rowPositions[j + 1]
                    );
                    itemRects.put(position, frame);
                }
            }
        }

        // 7、处理滑动偏移越界问题
        if (horizontalOffset + getContentWidth() > totalWidth)
            horizontalOffset = Math.max(totalWidth - getContentWidth(), 0);
        // Like the horizontal check above, a window past the content after a size change is pulled
        // back, e.g. totalHeight 300, content height 200 and verticalOffset 150 give 100. Content
        // smaller than the view resets the offset to 0.
        if (verticalOffset + getContentHeight() > totalHeight)
            verticalOffset = Math.max(totalHeight - getContentHeight(), 0);

        //8 填充所有View
        int backSaveHorizontal = horizontalOffset;
        // Filling at offset 0 places cells at their raw rectangles. Scrolling back by the saved
        // amounts then shifts them through the normal path and attaches what becomes visible.
        horizontalOffset = 0;
        int backSaveVertical = verticalOffset;
        verticalOffset = 0;
        fillVisibleItems(recycler, state);

        if (backSaveHorizontal > 0 || backSaveVertical > 0) {
            scrollHorizontallyBy(backSaveHorizontal, recycler, state);
            scrollVerticallyBy(backSaveVertical, recycler, state);
        }
        inLayout = false;
    }


    /**
     * 填充所有移动出来的item
     */
    public final void fillVisibleItems(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Does nothing with a null state or during pre-layout.
        if (state == null || state.isPreLayout())
            return;
        //计算可显示区域
        Rect visibleRect = getVisibleRect();

        /*
         * 遍历每个item，判断是否出现在可视区域内
         * 1、不在可视区域内，且已添加到窗口中的，移除窗口
         * 2、在可视区域内，并且未添加到窗口中的，添加到窗口中
         */

        // 1、遍历所有子view
        for (int i = 0, cnt = getChildCount(); i < cnt; i++) {
            View child = getChildAt(i);
            if (child == null) continue;
            int position = getPosition(child);
            Rect rect = itemRects.get(position);
            // Header row, first column and fixedColumn cells stay attached even off screen. Every
            // other cell that leaves the window is recycled.
            if (!Rect.intersects(visibleRect, rect)) {
                // view超出屏幕
                if (position < columnCount || position % columnCount == 0 || position % columnCount == fixedColumn) {
                    //置顶行，首列，固定列不做处理
                } else {
                    removeAndRecycleView(child, recycler);
                    attachedPositions.delete(position);
                }
            } else {
                // Records cells already on screen so the second pass does not add them again.
                attachedPositions.put(position, true);
                //view 在屏幕内
            }
        }

        // 2、遍历所有Items rect
        for (int i = 0, cnt = getItemCount(); i < cnt; i++) {
            Rect rect = itemRects.get(i);
            // New cells go to rectangle minus offsets, the same place as children already shifted
            // by those offsets. Absent keys read as false, so any visible cell not yet attached is
            // added.
            if (Rect.intersects(visibleRect, rect) && !attachedPositions.get(i)) {
                View scrap = recycler.getViewForPosition(i);
                addView(scrap);
                measureChildWithMargins(scrap, 0, 0);
                layoutDecorated(scrap,
                        rect.left - horizontalOffset,
                        rect.top - verticalOffset,
                        rect.right - horizontalOffset,
                        rect.bottom - verticalOffset
                );
                attachedPositions.put(i, true);
            }
        }
    }

    /**
     * RecyclerView移动的时候，就是在不断的填充和移动屏幕中的item
     *
     * @param dx 水平滑动的距离
     * @return 请求的水平滑动距离
     */
    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        //边界检测
        if (totalWidth <= getContentWidth())
            return 0;
        // Travel is clamped to the range 0 to totalWidth minus content width, e.g. width 500,
        // content 200, offset 280 and dx 50 give travel 20. The return value is dx as requested.
        int travel = 0;
        //向左滚动
        if (horizontalOffset + dx < 0) {
            travel = -horizontalOffset;
            //totalWidth - getContentWidth()  最右边的偏移量
            //向右滚动
        } else if (horizontalOffset + dx > totalWidth - getContentWidth()) {
            travel = totalWidth - getContentWidth() - horizontalOffset;
        } else {
            travel = dx;
        }
        horizontalOffset += travel;
        //移动所有view
        offsetChildrenHorizontal(-travel);
        // After the shift, fill adds cells entering the window and recycles those leaving it.
        fillVisibleItems(recycler, state);
        return dx;
    }

    /**
     * Centres the cell: e.g. top 500, bottom 560 and height 400 give verticalOffset (1060 - 400) /
     * 2 = 330. requestLayout reruns onLayoutChildren, which clamps large offsets and scrolls to
     * them.
     */
    @Override
    public void scrollToPosition(int position) {

        int width = getContentWidth();
        int height = getContentHeight();
        if (totalHeight >= height || totalWidth >= width) {

            //当前位置
            Rect rect = itemRects.get(position);
            int left;
            int top;

            if (totalHeight >= height) {
                //居中,修改布局高度，重新布局
                top = (rect.top + rect.bottom - height) / 2;
                verticalOffset = top;
            }
            if (totalWidth >= width) {
                left = (rect.left + rect.right - width) / 2;
                horizontalOffset = left;
            }
            requestLayout();
        }
    }

    /**
     * Same clamping as scrollHorizontallyBy, on the vertical axis.
     */
    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        //边界检测
        if (totalHeight <= getContentHeight())
            return 0;
        int travel = 0;
        //向上滑动
        if (verticalOffset + dy < 0) {
            travel = -verticalOffset;
            //向下滑动
        } else if (verticalOffset + dy > totalHeight - getContentHeight()) {
            travel = totalHeight - getContentHeight() - verticalOffset;
        } else {
            travel = dy;
        }
        verticalOffset += travel;
        //移动所有view
        offsetChildrenVertical(-travel);
        fillVisibleItems(recycler, state);
        return dy;
    }

    @Override
    public boolean canScrollHorizontally() {
        // A touch direction of 1 marks a horizontal gesture in CECFormRecyclerView.
        return inLayout || recyclerView.getState() == 1;
    }

    @Override
    public boolean canScrollVertically() {
        // A touch direction of 2 marks a vertical gesture.
        return inLayout || recyclerView.getState() == 2;
    }


    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public int getFixedColumn() {
        return fixedColumn;
    }

    public void setFixedColumn(int fixedColumn) {
        this.fixedColumn = fixedColumn;
    }

    public final int getContentWidth() {
        // Width inside the horizontal padding, used for all clamping and the visible window.
        return getWidth() - getPaddingStart() - getPaddingEnd();
    }

    public int getColumnCount() {
        return columnCount;
    }

    public final int getContentHeight() {
        return getHeight() - getPaddingBottom() - getPaddingTop();
    }

    public void setWrapHeight(boolean wrapHeight) {
        this.wrapHeight = wrapHeight;
    }
}
