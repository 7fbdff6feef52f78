/*
 * Adds a 10 dp gap above every RecyclerView item except the one at adapter position 0, so rows are
 * separated without an extra gap at the top of the list.
 */
package app.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.velrovex.base.util.DensityUtil;

public class FirstItemSpaceDecoration extends RecyclerView.ItemDecoration {

    public int spacing;

    public FirstItemSpaceDecoration(Context context) {
        this.spacing = (int) DensityUtil.dpToPx(context, 10.0F);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // With no adapter the offsets stay as the superclass set them, which is no gap.
        if (parent.getAdapter() == null) return;
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = 0;
        } else {
            outRect.top = spacing;
        }
    }
}
