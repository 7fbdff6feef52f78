/*
 * Spaces RecyclerView items vertically by 10 dp. Every item gets bottom spacing and only adapter
 * position 0 also gets top spacing, so the gap between two items is counted once.
 */
package app.ui.decoration2;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.apptype.AppApplication;

import com.velrovex.base.util.DensityUtil;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    public int spacing;

    public SpacingItemDecoration(Context context) {
        super();
        // With a null context it falls back to the application context, so the dp-to-pixel
        // conversion still uses the device density.
        spacing = context == null ? (int) DensityUtil.dpToPx(AppApplication.getAppContext(), 10.0F) : (int) DensityUtil.dpToPx(context, 10.0F);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.bottom = spacing;
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = spacing;
        }
    }
}
