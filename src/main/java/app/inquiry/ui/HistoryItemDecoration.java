/*
 * Decorates the inquiry history list by clipping its drawing to a rounded rectangle the size of
 * the RecyclerView and drawing thin dividers under chosen rows. The constructor reads sizes and
 * the paint color, then waits for the first layout to build the clip path from the measured view
 * size. onDraw applies that path, and onDrawOver draws dividers only when the adapter is a
 * CECInquiryHistoryAdapter.
 */
package app.inquiry.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import com.velrovex.base.util.DensityUtil;
import com.velrovex.inquiry.publish.adapter.CECInquiryHistoryAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import app.apptype.AppApplication;
import app.resids.ColorRes;

public class HistoryItemDecoration extends RecyclerView.ItemDecoration {
    public int screenWidth;
    public int dividerHeight;
    public Paint paint;
    public Path clipPath;
    public RectF clipRect;
    public float leftInset;

    public HistoryItemDecoration(Context context, RecyclerView recyclerView) {
        // A null context falls back to the application context, which is enough for resources and
        // display metrics.
        if (context == null) {
            context = AppApplication.getAppContext();
        }
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setColor(context.getResources().getColor(ColorRes.dividerColor));
        dividerHeight = (int) DensityUtil.dp2px(context, 0.5f);
        leftInset = DensityUtil.dp2px(context, 51);

        final float cornerRadius = DensityUtil.dp2px(context, 12);
        // The view's size is unknown until layout, so the rounded path is built in a global layout
        // listener that removes itself after the first pass. The eight equal radii round all four
        // corners by 12dp.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                clipRect = new RectF(0, 0, recyclerView.getMeasuredWidth(), recyclerView.getMeasuredHeight());
                clipPath = new Path();
                clipPath.reset();
                clipPath.addRoundRect(clipRect, new float[]{cornerRadius, cornerRadius, cornerRadius,
                        cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius}, Path.Direction.CCW);
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Relies on the layout listener having already set clipRect and clipPath. From Android P
        // on, clipPath with Region.Op.REPLACE is rejected, so that branch saves and intersects the
        // path instead.
        c.clipRect(clipRect);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            c.save();
            c.clipPath(clipPath);
        } else {
            c.clipPath(clipPath, Region.Op.REPLACE);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (parent.getAdapter() == null || !(adapter instanceof CECInquiryHistoryAdapter)) return;
        int childCount = parent.getChildCount();
        int count = parent.getAdapter().getItemCount();
        BaseQuickAdapter historyAdapter = (CECInquiryHistoryAdapter) adapter;
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int childAdapterPosition = parent.getChildAdapterPosition(child);
            int top = child.getBottom();
            int bottom = top + dividerHeight;
            MultiItemEntity itemEntity = (MultiItemEntity) historyAdapter.getItem(childAdapterPosition);

            // A divider runs from leftInset to the screen's right edge, just below the child. The
            // first row, the last two rows, null items and the two listed item types get none.
            // With 10 items, only positions 1 to 7 can get one.
            if (childAdapterPosition < count - 2 && childAdapterPosition != 0 && itemEntity != null &&
                    itemEntity.getItemType() != 65540 &&
                    itemEntity.getItemType() != 65537) {
                c.drawRect(leftInset, top, screenWidth, bottom, paint);
            } else {
                c.drawRect(0, 0, 0, 0, paint);
            }
        }
    }
}
