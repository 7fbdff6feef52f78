/*
 * Adds extra bottom space under the last item of a RecyclerView whose adapter is a
 * BaseRecyclerAdapter. Every other item gets no offset from this decoration, and drawing is left
 * to the base class.
 */
package app.quotation.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.uikit.recycler.BaseRecyclerAdapter;

public class BottomSpaceDecoration extends RecyclerView.ItemDecoration {

  public int bottomSpacing;

  /**
   * The spacingDp value is stored without conversion and later written into outRect.bottom as it
   * is. The context parameter is not read.
   */
  public BottomSpaceDecoration(Context context, int spacingDp) {
    super();
    this.bottomSpacing = spacingDp;
  }

  @SuppressWarnings("rawtypes") @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    super.getItemOffsets(outRect, view, parent, state);
    // Without a layout manager, no offset is added.
    if (parent.getLayoutManager() == null) {
      return;
    }
    BaseRecyclerAdapter adapter = (BaseRecyclerAdapter) parent.getAdapter();
    int childAdapterPosition = parent.getChildAdapterPosition(view);
    // Only the final adapter position matches. With 5 items, position 4 gets bottomSpacing below
    // it.
    if (adapter.getItemCount() - 1 == childAdapterPosition) {
      outRect.bottom = bottomSpacing;
    }
  }

  @Override
  public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    super.onDraw(c, parent, state);
  }
}
