/*
 * Wraps any adapter that is set in a footer-bearing adapter and relays the inner adapter's change
 * notifications to that wrapper. It asks a listener for more data when a scroll that is not upward
 * brings the wrapper's last item into view. The loadMore flag blocks repeat requests until the
 * caller calls setLoadMore(false). hasMoreData is stored even before a wrapper exists and is
 * pushed to the wrapper's load-more switch during scrolls. Footer setters only take effect after
 * the first non-null adapter, and scroll detection starts only once a load-more listener is set.
 */
package com.velrovex.uikit.recyclerView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.uikit.recycler.FooterLoadMoreAdapter;
import listener.OnLoadMoreListener;
import loadmore.LoadMoreFooter;

public class CECLoadMoreRecyclerView extends CECRecyclerView {

    public FooterLoadMoreAdapter loadMoreAdapter;
    public boolean loadMore;               // 是否在加载更多
    public boolean hasMoreData;            // 是否有更多数据
    public OnLoadMoreListener loadMoreListener;        // 加载更多数据监听
    private AdapterDataObserver relayObserver;         // 转发被包装 adapter 的变化

    @Override
    public void setAdapter(Adapter adapter) {
        // A null adapter is ignored, so the current adapter stays attached.
        if (adapter == null) {
            return;
        }

        // Only created on the first non-null adapter; footer setters called before this do
        // nothing. A later adapter takes the earlier one's place in the same wrapper, which keeps
        // the footer settings, and the earlier adapter's changes are no longer relayed.
        if (loadMoreAdapter == null) {
            loadMoreAdapter = new FooterLoadMoreAdapter(adapter);
        } else if (relayObserver != null) {
            loadMoreAdapter.wrappedAdapter.unregisterAdapterDataObserver(relayObserver);
        }
        loadMoreAdapter.wrappedAdapter = adapter;

        // A fresh relay is built for each adapter. Positions are passed to the wrapper unchanged.
        relayObserver = new AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                loadMoreAdapter.notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                loadMoreAdapter.notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onChanged() {
                loadMoreAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                loadMoreAdapter.notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                loadMoreAdapter.notifyItemMoved(fromPosition, toPosition);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                loadMoreAdapter.notifyItemRangeRemoved(positionStart, itemCount);
            }
        };
        // Registering on the new adapter makes its own notify calls reach the wrapper and, through
        // it, the list.
        adapter.registerAdapterDataObserver(relayObserver);

        // The list's adapter is always the wrapper. Passing true to swapAdapter removes and
        // recycles the existing views.
        super.swapAdapter(loadMoreAdapter, true);
    }

    public void setFootView(LoadMoreFooter loadMoreFooter) {
        if (loadMoreAdapter == null) {
            return;
        }

        loadMoreAdapter.setFooterView(loadMoreFooter);
    }

    public void setFootViewVisibility(boolean visible) {
        if (loadMoreAdapter != null) {
            loadMoreAdapter.setFooterVisible(visible);
        }
    }

    public void setIsHasMoreData(boolean isHasMoreData) {
        // The field is stored before the null check, so the scroll listener sees the value even if
        // no wrapper exists yet.
        hasMoreData = isHasMoreData;

        if (loadMoreAdapter == null) {
            return;
        }

        loadMoreAdapter.setLoadMoreEnabled(isHasMoreData);
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
        // The listener object reads the view's fields on every scroll, so later changes to the
        // flags apply at once.
        addOnScrollListener(new LoadMoreScrollListener());
    }

    public void setNoMoreDataText(String noMoreDataText) {
        if (loadMoreAdapter == null) {
            return;
        }

        loadMoreAdapter.setFooterText(noMoreDataText);
    }

    public class LoadMoreScrollListener extends OnScrollListener {

        public LoadMoreScrollListener() {
        }

        /**
         * The array must hold at least one entry. For spans whose last positions are {7, 9}, it
         * returns 9.
         */
        public final int findMaxPosition(int[] staggeredGridPositions) {
            int maxSize = staggeredGridPositions[0];
            for (int value : staggeredGridPositions) {
                if (value > maxSize) {
                    maxSize = value;
                }
            }

            return maxSize;
        }

        /**
         * Returns 0 when there is no layout manager or one of an unsupported type. A staggered
         * grid reports the largest last-visible position across its spans.
         */
        public final int findLastVisiblePosition(RecyclerView rv) {
            LayoutManager manager = rv.getLayoutManager();

            if (manager == null) {
                return 0;
            }

            if (manager instanceof LinearLayoutManager) {
                return ((LinearLayoutManager) manager).findLastVisibleItemPosition();
            } else if (manager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) manager;
                int[] positions = new int[staggeredGridLayoutManager.getSpanCount()];
                staggeredGridLayoutManager.findLastVisibleItemPositions(positions);
                return findMaxPosition(positions);
            }

            return 0;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            if (loadMoreAdapter == null) {
                return;
            }

            // Upward scrolls (dy < 0) never trigger a load, while dy == 0 does pass this check.
            if (loadMoreListener == null || dy < 0) {
                return;
            }

            // While a load is running, the wrapper's switch is only refreshed.
            if (loadMore) {
                setIsHasMoreData(hasMoreData);
                return;
            }

            if (!hasMoreData) {
                setIsHasMoreData(false);
                return;
            }

            // For example, if the wrapper reports 21 items, a load triggers once position 20 is
            // visible.
            if (findLastVisiblePosition(recyclerView) + 1 == loadMoreAdapter.getItemCount()) {
                // The flag is set before the callback, so scrolls during loading do not request
                // again.
                setLoadMore(true);
                loadMoreListener.onLoadMore();
            }
        }
    }

    public CECLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Callers clear this when a load finishes so that reaching the bottom can trigger the next
     * load.
     */
    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    /**
     * Replaces the wrapper directly, without registering a relay or attaching it to the list.
     */
    public void setLoadMoreAdapter(FooterLoadMoreAdapter loadMoreAdapter) {
        this.loadMoreAdapter = loadMoreAdapter;
    }

    /**
     * Reports whether a load is in progress, not whether more data exists.
     */
    public boolean isLoadMoreEnabled() {
        return loadMore;
    }
}
