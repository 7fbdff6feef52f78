/*
 * Puts a 10 dp gap above every RecyclerView item, including the first.
 */
package app.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.velrovex.base.util.DensityUtil;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * The top offset in pixels, converted from dp once in the constructor and truncated to an int;
     * it is public, so it can be changed after construction.
     */
    public int spacing;

    public SpaceItemDecoration(Context context) {
        this.spacing = (int) DensityUtil.dpToPx(context, 10.0F);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.top = spacing;
    }
}
