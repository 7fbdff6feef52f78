/*
 * Keeps section headers, whose holders are QuotationItemBinder, pinned to the top of a vertical
 * list. On each vertical scroll, headers that pass the top edge are pushed onto headerStack and
 * the pinned views are removed. The base class then scrolls, and the stacked header views are
 * swapped back into their rows. Finally the top of the stack is laid out at the top edge, pushed
 * upward by the next incoming header. After each layout pass, needsRebuild makes the next scroll
 * rebuild the stack from stickyPositions. headerStack and stickyPositions are never created here,
 * so they must be assigned before any layout.
 */
package com.velrovex.uikit.ceiling;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import binding.QuotationItemBinder;
import sticky.StickyHeaderStack;

public class SectionLayoutManager extends LinearLayoutManager {
  /**
   * Holders of headers that have scrolled past the top; the top of the stack is the header drawn
   * pinned.
   */
  public StickyHeaderStack headerStack;

  /**
   * Adapter positions of headers that have been pinned, kept in ascending order without
   * duplicates, and used to rebuild the stack after a layout.
   */
  public TreeSet<Integer> stickyPositions;
  /**
   * Set by onLayoutChildren and cleared once the stack is rebuilt during the next scroll.
   */
  public boolean needsRebuild;

  protected SectionLayoutManager() {
    super(null);
  }


  // reads the holder from the LayoutParams' private mViewHolder field
  public final RecyclerView.ViewHolder getViewHolder(View v) {
    // A null view gives a null holder, so the instanceof checks below treat it as a non-header.
    if (v == null)
      return null;
    try {
      RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) v.getLayoutParams();
      // The holder is read by reflection; any exception is logged and returns null.
      Field mViewHolder = params.getClass().getDeclaredField("mViewHolder");
      mViewHolder.setAccessible(true);
      return (RecyclerView.ViewHolder) mViewHolder.get(params);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }


  public final void removeStickyViews() {
    // Pinned header views are taken out before the base scroll and added back afterwards, so the
    // base class only moves the normal rows.
    Iterator<RecyclerView.ViewHolder> iterator = headerStack.iterator();
    while (iterator.hasNext()) {
      RecyclerView.ViewHolder stickHeaderHolder = iterator.next();
      removeView(stickHeaderHolder.itemView);
    }
  }

  @Override
  public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
    super.onLayoutChildren(recycler, state);
    // The base layout drops the pinned state, so the stack is cleared, a rebuild is flagged, and a
    // zero-distance scroll runs the pinning steps straight away.
    headerStack.clear();
    needsRebuild = true;
    scrollVerticallyBy(0, recycler, state);
  }


  @Override
  public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
    // keep the last item from scrolling above the bottom edge
    View _lastView = findViewByPosition(getItemCount() - 1);
    // Example: last item bottom 1100, height 1000, dy 200 gives 900 < 1000, so dy becomes 100 and
    // the last item stops at the bottom edge.
    if (_lastView != null && _lastView.getBottom() - dy < getHeight()) {
      dy = _lastView.getBottom() - getHeight();
    }

    // push the headers that scroll past the top
    for (int i = 0; i < getChildCount(); i++) {
      View view = getChildAt(i);
      RecyclerView.ViewHolder holder = getViewHolder(view);
      if (holder instanceof QuotationItemBinder) {
        if (headerStack.peek() != holder) {
          if (dy > 0) {
            if (holder.itemView.getTop() < dy) {
              headerStack.push(holder);
            } else {
              break;
            }
          }
        }
      }
    }

    // restore the stick headers after a layout pass
    if (needsRebuild) {
      // Rebuild only when nothing is stacked but earlier pinned positions are known.
      if (headerStack.isEmpty() && !stickyPositions.isEmpty()) {
        int firstVisiblePos = findFirstVisibleItemPosition();
        // Positions below the first visible row are pushed in ascending order, so the nearest
        // header above ends up on top.
        for (Integer pos : stickyPositions) {
          // TreeSet iterates in ascending order, so after the loop the stack top is the nearest
          // header above the visible area. At position 0, only a header at position 0 is pushed.
          if ((firstVisiblePos == 0 && pos == 0) || pos < firstVisiblePos) {
            // Skips positions that no longer exist in the adapter.
            if (pos < 0 || pos >= getItemCount()) continue;
            View view = recycler.getViewForPosition(pos);
            // The view is fetched but not added, so it is measured here to make getMeasuredHeight
            // valid for the layout at the end.
            measureChildWithMargins(view, 0, 0);
            RecyclerView.ViewHolder holder = getViewHolder(view);
            headerStack.push(holder);
          }
        }
      }
      needsRebuild = false;
    }

    removeStickyViews();
    // The distance actually scrolled by the base class is what this method returns.
    int scrolled = super.scrollVerticallyBy(dy, recycler, state);

    // drop the first child when it is the stacked header
    RecyclerView.ViewHolder firstView = getViewHolder(getChildAt(0));
    RecyclerView.ViewHolder lastStackHeader = headerStack.peek();
    // When the first row is the same header as the pinned one, the row copy is removed so the
    // header is not drawn twice.
    if ((firstView instanceof QuotationItemBinder) && (lastStackHeader != null && lastStackHeader.getLayoutPosition() == firstView.getLayoutPosition())) {
      removeViewAt(0);
    }

    // while scrolling update new header
    List<RecyclerView.ViewHolder> vh = headerStack.holdersFrom(findFirstVisibleItemPosition());
    for (int i = 0; i < vh.size(); i++) {
      for (int j = 0; j < getChildCount(); j++) {
        RecyclerView.ViewHolder child = getViewHolder(getChildAt(j));

        if (vh.get(i).getLayoutPosition() == child.getLayoutPosition()) { // then child will be transferred to the top of the hierachy so must add to top
          View _view = child.itemView;

          final int child_l = _view.getLeft();
          final int child_t = _view.getTop();
          final int child_r = _view.getRight();
          final int child_b = _view.getBottom();

          removeView(_view);
          addView(vh.get(i).itemView, j);

          vh.get(i).itemView.layout(child_l, child_t, child_r, child_b);
          break;
        }
      }
    }


    final RecyclerView.ViewHolder topView = headerStack.peek();

    // draw top header
    if (topView != null) {
      View topViewItem = topView.itemView;
      // addView without an index appends the header as the last child, so it draws above the rows.
      if (!topViewItem.isAttachedToWindow() || topViewItem.getParent() == null) {
        addView(topViewItem);
      }
      View nextView = getChildAt(1);
      RecyclerView.ViewHolder nextHolder = getViewHolder(nextView);

      if (nextHolder instanceof QuotationItemBinder && nextView != topViewItem) {
        // Example: header height 100, next header top 60: topOffset is -40 and bottomOffset is 60,
        // so the pinned header slides up 40 px; with the next top at 100 or more, it sits at
        // 0..100.
        final int top_h = topViewItem.getMeasuredHeight();
        // offset the header
        int topOffset = Math.min(0, -(top_h - nextView.getTop()));
        int bottomOffset = Math.min(top_h, nextView.getTop());
        topViewItem.layout(0, topOffset, topViewItem.getMeasuredWidth(), bottomOffset);
      } else {
        // When the pinned header fully covers child 1, child 2 is checked instead as the incoming
        // header.
        if (nextView != null && topViewItem.getMeasuredHeight() >= nextView.getBottom()) {
          nextView = getChildAt(2);
          nextHolder = getViewHolder(nextView);
          if (nextHolder instanceof QuotationItemBinder) {
            final int top_h = topViewItem.getMeasuredHeight();
            // offset the header
            int topOffset = Math.min(0, -(top_h - nextView.getTop()));
            int bottomOffset = Math.min(top_h, nextView.getTop());
            topViewItem.layout(0, topOffset, topViewItem.getMeasuredWidth(), bottomOffset);
            return scrolled;
          }
        }
        // No incoming header is close, so the header is pinned at full height at the top.
        topViewItem.layout(0, 0, topViewItem.getMeasuredWidth(), topViewItem.getMeasuredHeight());
      }
      // Records the pinned header's position so a later layout pass can rebuild the stack.
      stickyPositions.add(getPosition(topViewItem));
    }
    return scrolled;
  }

  @Override
  public void detachAndScrapAttachedViews(RecyclerView.Recycler recycler) {
    super.detachAndScrapAttachedViews(recycler);
  }

  @Override
  public void scrollToPosition(int position) {
    super.scrollToPosition(position);
  }

  @Override
  public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
    super.smoothScrollToPosition(recyclerView, state, position);
  }
}
