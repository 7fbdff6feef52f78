/*
 * Draws a thin horizontal divider over the list, under each visible RecyclerView row except the
 * last adapter item, inset from both sides. The constructor fixes the colour, thickness and inset,
 * and each draw pass refreshes the width from the RecyclerView.
 */
package app.inquiry.nav;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.velrovex.base.util.DensityUtil;

import app.apptype.AppApplication;
import app.resids.AppResources;

public class DividerDecoration extends RecyclerView.ItemDecoration {

    public float dividerInset;

    public int dividerHeight;

    public Paint dividerPaint;

    public int viewportWidth;


    public DividerDecoration(Context context) {
        // A null context falls back to the application context, which then supplies the screen
        // width, the colour and the dp conversion.
        if (context == null) {
            context = AppApplication.getAppContext();
        }
        viewportWidth = context.getResources()
                .getDisplayMetrics().widthPixels;
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        dividerPaint.setColor(context.getResources()
                .getColor(AppResources.ColorRes.divider));
        // The cast to int truncates: 0.5dp at density 3 is 1.5px and becomes 1px.
        dividerHeight = (int) DensityUtil.dpToPx(context, 0.5f);
        dividerInset = DensityUtil.dpToPx(context, 6);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent,
                           RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (parent.getAdapter() == null) {
            return;
        }
        final int childCount = parent.getChildCount();
        // The parent's width replaces the screen width read in the constructor, so the right end
        // of each divider is the parent width minus the inset.
        viewportWidth = parent.getWidth();
        final int maxItemNumber = parent.getAdapter().getItemCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            int top = child.getBottom();
            int bottom = top + dividerHeight;
            // Reaching the last adapter item ends the whole loop with return, so any children laid
            // out after it get no divider. The zero-size rect draws nothing.
            if (position >= maxItemNumber - 1) { // 最后一个元素
                c.drawRect(0, 0, 0, 0, dividerPaint);
                return;
            } else {
                c.drawRect(dividerInset, top, viewportWidth - dividerInset, bottom, dividerPaint);
            }
        }
    }
}
