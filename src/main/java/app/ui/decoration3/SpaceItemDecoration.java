/*
 * Adds an 8 dp gap, converted to pixels once when the decoration is built, above every
 * RecyclerView item; the other sides keep whatever the default offset call set.
 */
package app.ui.decoration3;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.velrovex.base.util.DensityUtil;

/**
 * 在RecyclerView的item间增加间距
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Public, so a new pixel value takes effect on the next layout pass.
     */
    public int spaceTop;

    public SpaceItemDecoration(Context context) {
        spaceTop = (int) DensityUtil.dp2px(context, 8.0F);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.top = spaceTop;
    }
}
