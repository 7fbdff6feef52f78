/*
 * Reserves lineHeight pixels above each RecyclerView row after the first and fills that gap with
 * paint's colour in onDraw.
 */
package decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.velrovex.base.util.DensityUtil;

/**
 * A thin line between rows: every row but the first gets one above it.
 */
public class ItemDivider extends RecyclerView.ItemDecoration {
    public int lineHeight;
    public Paint paint = new Paint();

    public ItemDivider(Context context) {
        // Half a dp truncated, but never below one pixel: at density 1.0 it gives 0.5, truncated
        // to 0, raised to 1; at density 3.0 it gives 1.5, truncated to 1.
        lineHeight = Math.max(1, (int) DensityUtil.dpToPx(context, 0.5F));
        paint.setColor(Color.parseColor("#ffe8e8e8"));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Position 0 and NO_POSITION (-1) get no top offset.
        outRect.set(0, parent.getChildAdapterPosition(view) > 0 ? lineHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) > 0) {
                // The rectangle spans the child's width and ends at its top edge, exactly the gap
                // getItemOffsets reserved.
                canvas.drawRect(child.getLeft(), child.getTop() - lineHeight, child.getRight(), child.getTop(), paint);
            }
        }
    }
}
