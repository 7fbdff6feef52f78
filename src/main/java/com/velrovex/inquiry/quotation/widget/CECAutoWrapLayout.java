/*
 * Arranges child views into rows and sizes itself to their stacked height. onMeasure measures each
 * child and rebuilds the shared rows list in child order. onLayout then walks those rows to
 * position every view, so it relies on the rows built by the latest measure pass. Each WrapRow
 * tracks its views, the width they use including horizontal margins, its height and whether it is
 * closed.
 */
package com.velrovex.inquiry.quotation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays children out in rows from top to bottom. A CECAutoWrapRomLayout child always starts a row
 * of its own; other children join the first earlier row with room, else start a new row.
 */
public class CECAutoWrapLayout extends FrameLayout {
    //用来存放每一行的子view
    public List<WrapRow> rows = new ArrayList<>();

    public CECAutoWrapLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Positions start at zero within this view, and the l, t, r, b bounds are not read. A view is
     * centred vertically in its row: in a row 40 high, a view 20 high spans 10 to 30 below the
     * row's top.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int t_temp = 0;
        for (int h = 0; h < rows.size(); h++) {
            WrapRow row = rows.get(h);
            int l_temp = 0;
            for (int i = 0; i < row.views.size(); i++) {
                View view = row.views.get(i);
                MarginLayoutParams layoutParams = (MarginLayoutParams) view.getLayoutParams();
                // 设置view的位置
                l_temp += layoutParams.leftMargin;
                view.layout(l_temp, t_temp + (row.height - view.getMeasuredHeight()) / 2,
                        l_temp + view.getMeasuredWidth(), t_temp + (row.height + view.getMeasuredHeight()) / 2);

                l_temp += view.getMeasuredWidth() + layoutParams.rightMargin;
            }
            // 累加行高
            t_temp += row.height;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent measure runs first so that getMeasuredWidth holds the width the rows can
        // fill.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int childCount = getChildCount();
        // 容器可供使用的宽度
        int sizeWidth = getMeasuredWidth();

        // 测量每一个view
        rows.clear();
        for (int l = 0; l < childCount; l++) {

            View child = getChildAt(l);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);

            MarginLayoutParams layoutParams = (MarginLayoutParams) child.getLayoutParams();
            /**
             * 如果当前view 为自动换行容器（CECAutoWrapRomLayout），则将其作为新的一行
             */
            if (child instanceof CECAutoWrapRomLayout) {
                WrapRow row = new WrapRow();
                row.views.add(child);
                row.width = child.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin;
                // Only these rows count top and bottom margins in their height; the other rows use
                // bare child heights.
                row.height = child.getMeasuredHeight() + layoutParams.topMargin
                        + layoutParams.bottomMargin;
                rows.add(row);
            } else {
                /**
                 * 依次放入第一个未满且放得下的行，放不下的行标记为已满
                 */
                boolean placed = false;
                // Rows started by a CECAutoWrapRomLayout are open too, so a later child may join
                // one when its width allows.
                for (int x = 0; x < rows.size(); x++) {
                    WrapRow row = rows.get(x);
                    // 已经满了，直接跳过
                    if (row.full) {
                        continue;
                    }

                    // With 300 available, a row 200 wide takes a child 80 wide with margins of 10
                    // on each side, since 200 + 100 = 300 just fits.
                    if (sizeWidth >= (row.width + child.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin)) {
                        row.views.add(child);
                        row.width += child.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin;
                        row.height = Math.max(row.height, child.getMeasuredHeight());
                        placed = true;
                        break;
                    } else {
                        // A closed row never reopens, even for a narrower later child. A child
                        // wider than the container closes every open row it is tested against.
                        row.full = true;
                    }
                }
                // No open row takes it, so it starts a new row.
                if (!placed) {
                    WrapRow row = new WrapRow();
                    row.views.add(child);
                    row.width = child.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin;
                    row.height = child.getMeasuredHeight();
                    rows.add(row);
                }
            }
        }

        // 累加总的的高度
        int height = 0;
        for (WrapRow row : rows) {
            height += row.height;
        }
        setMeasuredDimension(sizeWidth, height);
    }

    public static class WrapRow {
        public List<View> views = new ArrayList<>(); // 当前行的view
        public int width = 0;
        public int height = 0;
        public boolean full = false;
    }
}
