/*
 * Adds a 10dp gap above the first adapter item of a RecyclerView and none above any other item.
 */
package ui.cart;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velrovex.base.util.DensityUtil;

public class TopSpaceDecoration extends RecyclerView.ItemDecoration {
    public int topOffset;

    public TopSpaceDecoration(Context context) {
        this.topOffset = (int) DensityUtil.dpToPx(context, 10);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Views without an adapter position, such as ones being removed, fall into the zero-offset
        // branch.
        if (parent.getChildAdapterPosition(view) == 0) {
            // 设置第一项顶部的间距
            outRect.top = topOffset;
        } else {
            // Set explicitly so that no other gap appears between rows.
            outRect.top = 0;
        }
    }
}
