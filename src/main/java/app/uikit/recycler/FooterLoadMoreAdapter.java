/*
 * Wraps another RecyclerView adapter and appends one load-more footer row after its items,
 * reserving view type Integer.MAX_VALUE for that row. All other positions are created and bound by
 * the wrapped adapter at unchanged positions. The footer's loading mode, end text and hidden flag
 * are kept in fields, so they can be set before the footer exists and are applied when it is
 * created.
 */
package app.uikit.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velrovex.uikit.core.CECFootView;

import loadmore.LoadMoreFooter;

import java.util.List;

public class FooterLoadMoreAdapter extends RecyclerView.Adapter {

    /**
     * Supplies the real rows; the footer is only counted when this adapter has at least one item.
     */
    public RecyclerView.Adapter wrappedAdapter;
    public LoadMoreFooter footerView;

    public FooterViewHolder footerHolder;

    public LayoutInflater inflater;

    /**
     * Remembered so that a footer created later starts hidden; it is set through setFooterVisible.
     */
    public boolean footerHidden;
    public String footerText = "没有更多了~";

    /**
     * Applied to the footer holder when it is created, and at once if the holder already exists.
     */
    public boolean loadMoreEnabled = true;


    public FooterLoadMoreAdapter(RecyclerView.Adapter wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;
    }

    /**
     * 暴露 CECTwoFoot 出去，用于用户自定义文本内容，修改ui样式等
     */
    public void setFooterView(LoadMoreFooter footer) {
        this.footerView = footer;
    }

    public void setFooterText(String text) {
        this.footerText = text;
    }

    /**
     * A CECFootView is created only if no footer was supplied. The layout params and the hidden
     * flag are applied again on every call, including to a footer that already existed.
     */
    public final LoadMoreFooter getFooterView(Context context) {
        if (footerView == null) {
            footerView = new CECFootView(context);
        }
        ((View) footerView).setLayoutParams(
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                )
        );
        if (footerHidden) {
            ((View) footerView).setVisibility(View.GONE);
        }

        return footerView;
    }


    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        // Until the footer row has been created there is no holder, so the value is only stored
        // here for onCreateViewHolder.
        if (footerHolder == null) {
            return;
        }

        footerHolder.setLoading(enabled);
    }


    @Override
    public int getItemCount() {
        // An empty wrapped list shows no footer: three items report four rows, while zero items
        // report zero.
        if (wrappedAdapter.getItemCount() == 0) {
            return 0;
        } else {
            return wrappedAdapter.getItemCount() + 1;
        }

    }

    @Override
    public int getItemViewType(int position) {
        // The footer takes the last position.
        if (position == getItemCount() - 1) {
            // With three items, position 3 gets this type and positions 0 to 2 keep the wrapped
            // adapter's own types.
            return Integer.MAX_VALUE;
        }
        return wrappedAdapter.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The footer is never bound; its state is set when it is created and through
        // setLoadMoreEnabled.
        if (getItemViewType(position) == Integer.MAX_VALUE) {
            return;
        }
        wrappedAdapter.onBindViewHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(
            @NonNull RecyclerView.ViewHolder holder,
            int position, @NonNull List payloads) {
        if (getItemViewType(position) == Integer.MAX_VALUE) {
            return;
        }
        wrappedAdapter.onBindViewHolder(holder, position, payloads);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == Integer.MAX_VALUE) {
            if (inflater == null) {
                inflater = LayoutInflater.from(parent.getContext());
            }
            // Each footer creation replaces footerHolder, so setLoadMoreEnabled reaches the holder
            // created most recently.
            footerHolder = new FooterViewHolder(getFooterView(parent.getContext()));
            footerHolder.setCompleteText(footerText);
            footerHolder.setLoading(loadMoreEnabled);
            return footerHolder;
        }
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }


    public void setFooterVisible(boolean visible) {
        footerHidden = !visible;
        // The flag is stored first so that a footer built later honours it; the view itself is
        // changed now only if it already exists.
        if (footerView instanceof View) {
            if (visible) {
                ((View) footerView).setVisibility(View.VISIBLE);
            } else {
                ((View) footerView).setVisibility(View.GONE);
            }
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public LoadMoreFooter footerView;

        public FooterViewHolder(LoadMoreFooter footerView) {
            super((View) footerView);
            this.footerView = footerView;
        }

        public void setLoading(boolean loading) {
            if (footerView == null) {
                return;
            }
            footerView.setCompleteOrLoading(loading);
        }

        public void setCompleteText(String text) {
            if (footerView == null) {
                return;
            }
            footerView.setCompleteText(text);
        }
    }
}
