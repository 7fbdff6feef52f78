/*
 * Spaces and paints the items of a RecyclerView whose adapter is a BaseMultiItemQuickAdapter,
 * treating each unbroken run of view type 3 items as a grid laid out in rows of four.
 * getItemOffsets gives insets by view type and by column, and onDraw paints those inset areas with
 * the divider or background color. A cell's column comes from findGridStart, which walks back to
 * the first type 3 item of its run and takes the distance modulo 4. The shared
 * InquiryServiceDelegate supplies the step, which picks the bottom offset once at construction,
 * and the params, which are read on every offset pass.
 */
package app.inquiry5;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resids.ColorRes;
import app.resources.BackgroundRes;

import com.velrovex.base.util.DensityUtil;
import com.velrovex.base.util.ScreenUtils2;
import com.velrovex.inquiry.publish.bean.CECInquiryParamsBean;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;

public class InquiryGridDecoration extends RecyclerView.ItemDecoration {

    /**
     * 分割线高度，至少为1px
     */
    public int mDivideHeight;
    /**
     * 分割线画笔
     */
    public Paint mPaint;
    /**
     * 顶部间距
     */
    public int topOffset;
    /**
     * 列表底部间距
     */
    public int bottomOffset;
    /**
     * 列表的左边距
     */
    public int recyclerLeftPadding;
    /**
     * 列表的右边距
     */
    public int recyclerRightPadding;
    /**
     * 分割线颜色
     */
    public int divideColor;
    /**
     * 背景色
     */
    public int backgroundColor;

    /**
     * 网格开始的position
     */
    public int gridStartPosition;

    public int screenWidth;

    public InquiryGridDecoration(Context context) {
        // The int cast truncates, so on a low-density screen half a dp can round down to 0 px; the
        // clamp keeps the divider at least 1 px tall.
        mDivideHeight = (int) DensityUtil.dp2px(context, 0.5f);
        if (mDivideHeight <= 0) {
            mDivideHeight = 1;
        }
        topOffset = (int) DensityUtil.dp2px(context, 10f);
        // The step is read only once, here, so a later step change does not alter the bottom
        // offset of an existing decoration.
        if (InquiryServiceDelegate.getInstance().getStep() == 2048) {
            bottomOffset = (int) DensityUtil.dp2px(context, 70F);
        } else {
            bottomOffset = (int) DensityUtil.dp2px(context, 50F);
        }
        recyclerLeftPadding = (int) DensityUtil.dp2px(context, 14f);
        // The right inset doubles as the half-gap between grid columns, so inner columns get it on
        // both sides.
        recyclerRightPadding = (int) DensityUtil.dp2px(context, 6.25f);
        divideColor = ContextCompat.getColor(context, BackgroundRes.dividerColor);
        backgroundColor = ContextCompat.getColor(context, BackgroundRes.backgroundColor);
        mPaint = new Paint();
        // Used in onDraw as the far right edge when an unfinished grid row is filled with
        // background.
        screenWidth = ScreenUtils2.getScreenWidth(context);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Any other layout manager leaves every offset at zero.
        if (parent.getLayoutManager() == null) return;
        if (!(parent.getLayoutManager() instanceof GridLayoutManager)) return;
        BaseMultiItemQuickAdapter adapter = (BaseMultiItemQuickAdapter) parent.getAdapter();
        final int position = parent.getChildAdapterPosition(view);

        // Only grid cells (type 3) and type 4 items get extra insets; other types fall through to
        // the first and last item spacing.
        if (adapter.getItemViewType(position) == 3) {
            // 图片视图
            if (position > 0 && adapter.getItemViewType(position - 1) == 3) {
                // 如果上一个视图是图片视图
                int index = (position - findGridStart(adapter, position)) % 4;
                if (index == 0) {
                    outRect.left = recyclerLeftPadding;
                    outRect.right = recyclerRightPadding;
                } else if (index == 1 || index == 2) {
                    outRect.left = outRect.right = recyclerRightPadding;
                } else {
                    outRect.left = recyclerRightPadding;
                }
            } else {
                // 如果上一个视图不是图片视图
                outRect.left = recyclerLeftPadding;
                outRect.right = recyclerRightPadding;
                gridStartPosition = position;
                // Returning here means the first cell of a run never receives the first-item top
                // or last-item bottom spacing below.
                return;
            }
        } else if (adapter.getItemViewType(position) == 4) {
            // Leaves a strip of divider height above the item, which onDraw paints; the space
            // below it uses the top offset value.
            outRect.top = mDivideHeight;
            outRect.bottom = topOffset;
        }
        CECInquiryParamsBean params = InquiryServiceDelegate.getInstance().getParams().getValue();
        // A null params value counts as not an accident, so the first item then gets the top
        // offset.
        final boolean isAccident = params != null && params.isAccident();
        if (position == 0 && !isAccident) {
            // 非事故车时首项顶部留出间距
            outRect.top = topOffset;
        }
        // 最后一项底部留出间距
        if (adapter.getData().size() + adapter.getFooterLayoutCount() - 1 == position) {
            outRect.bottom = bottomOffset;
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(canvas, parent, state);
        // Only attached children are visited, so a pass paints just what is on screen.
        final int childCount = parent.getChildCount();
        BaseMultiItemQuickAdapter adapter = (BaseMultiItemQuickAdapter) parent.getAdapter();
        int position;

        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            int left = view.getLeft();
            int top = view.getTop();
            int right = view.getRight();
            int bottom = view.getBottom();
            position = parent.getChildAdapterPosition(view);
            // Skips views whose adapter position is no longer known, such as during removal
            // animations.
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }

            if (adapter.getItemViewType(position) == 1) {
                // 列表项
                mPaint.setColor(divideColor);
                canvas.drawRect(left, bottom, right, bottom + mDivideHeight, mPaint);
            } else if (adapter.getItemViewType(position) == 4) {
                // The strip above a type 4 item uses the divider color only when a grid run ends
                // directly above it; otherwise it blends into the background.
                if (position > 0 && adapter.getItemViewType(position - 1) == 3) {
                    mPaint.setColor(divideColor);
                } else {
                    mPaint.setColor(backgroundColor);
                }
                // This paints the mDivideHeight top inset that getItemOffsets gave type 4 items.
                canvas.drawRect(left, top - mDivideHeight, right, top, mPaint);
            } else if (adapter.getItemViewType(position) == 3) {
                parent.getChildAt(i).setBackgroundResource(ColorRes.gridItemBackground);
                mPaint.setColor(backgroundColor);
                int gridStart = findGridStart(adapter, position);
                int index = (position - gridStart) % 4;
                // Fills the gutters that getItemOffsets left on each side with the background
                // color, using the same column widths; the first cell of a run always takes the
                // full left padding.
                if (index == 0 || position == gridStart) {
                    canvas.drawRect(left - recyclerLeftPadding, top, left, bottom, mPaint);
                    canvas.drawRect(right, top, right + recyclerRightPadding, bottom, mPaint);
                } else if (index == 1 || index == 2) {
                    canvas.drawRect(left - recyclerRightPadding, top, left, bottom, mPaint);
                    canvas.drawRect(right, top, right + recyclerRightPadding, bottom, mPaint);
                } else {
                    canvas.drawRect(left - recyclerRightPadding, top, left, bottom, mPaint);
                }
                // isMerge holds when the cell is not in the fourth column and another data item
                // follows; isImage holds when that next item is not a grid cell.
                boolean isMerge = index < 3 && adapter.getData().size() > position + 1;
                boolean isImage = adapter.getItemViewType(position + 1) != 3;
                // Example: a run of six cells at positions 0 to 5 ends a row at position 5 (index
                // 1), so the empty space to its right up to the screen width is filled.
                if (isMerge && isImage) {
                    // 行未排满时补齐右侧背景
                    canvas.drawRect(right + recyclerRightPadding, top, screenWidth, bottom, mPaint);
                }
            }
        }
    }

    /**
     * Each call costs as many steps as there are grid cells before the position in its run, e.g.
     * cells at positions 3 to 9 all return 3.
     */
    private int findGridStart(BaseMultiItemQuickAdapter adapter, int position) {
        int start = position;
        while (start > 0 && adapter.getItemViewType(start - 1) == 3) {
            start--;
        }
        return start;
    }
}
