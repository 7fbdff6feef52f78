package standarddecoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.velrovex.base.util.DensityUtil;

/**
 * Spaces the parts of a standard inquiry 10dp apart, with no gap above the first one.
 */
public class StandardSpaceItemDecoration extends RecyclerView.ItemDecoration {
    public int spacing;

    public StandardSpaceItemDecoration(Context context) {
        spacing = (int) DensityUtil.dpToPx(context, 10.0F);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = parent.getChildAdapterPosition(view) > 0 ? spacing : 0;
    }
}
