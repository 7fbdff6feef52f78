/*
 * Spaces RecyclerView items vertically by 10dp: every item except the first gets top spacing, and
 * the last item also gets bottom spacing.
 */
package inquiry.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.velrovex.base.util.DensityUtil;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    public int spacing;

    public SpacingItemDecoration(Context context) {
        spacing = (int) DensityUtil.dpToPx(context, 10.0F);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null) {
            return;
        }
        int itemCount = adapter.getItemCount();
        // A view being removed reports NO_POSITION (-1), so it gets top spacing, and it gets
        // bottom spacing too when itemCount is 0, since itemCount - 1 is then -1.
        int position = parent.getChildAdapterPosition(view);
        outRect.top = (position == 0 ? 0 : spacing);
        if (position == itemCount - 1) {
            outRect.bottom = spacing;
        } else {
            outRect.bottom = 0;
        }
    }
}
