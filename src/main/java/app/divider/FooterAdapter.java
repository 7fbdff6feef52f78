/*
 * Wraps another RecyclerView adapter and adds one footer row after its items. The footer only
 * appears when the wrapped adapter also implements FooterCallback and reports a non-zero footer
 * count. The footer uses view type Integer.MAX_VALUE. Every other position and view type passes
 * straight through to the wrapped adapter.
 */
package app.divider;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class FooterAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public final RecyclerView.Adapter<VH> wrapped;
    public FooterCallback footerHandler;
    /**
     * Refreshed on every getItemCount call; getItemViewType calls getItemCount before reading it,
     * so it never sees a stale value.
     */
    public boolean footerShown = false;

    public FooterAdapter(RecyclerView.Adapter<VH> adapter) {
        super();
        this.wrapped = adapter;
        if (wrapped instanceof FooterCallback) {
            footerHandler = (FooterCallback) adapter;
        }
    }

    @Override
    public int getItemCount() {
        // An empty wrapped list gets no footer either, so the footer never appears on its own.
        if (wrapped.getItemCount() == 0) {
            return 0;
        }
        int footerCount = 0;
        footerShown = false;
        if (footerHandler != null && footerHandler.getFooterCount() != 0) {
            footerShown = true;
            // Any non-zero footer count adds exactly one row; with 5 wrapped items and a count of
            // 2 the total is 6 and the footer sits at position 5.
            footerCount = 1;
        }
        return wrapped.getItemCount() + footerCount;
    }

    @Override
    public int getItemViewType(int pos) {
        // the footer takes the last position
        if (pos == getItemCount() - 1 && footerShown) {
            return Integer.MAX_VALUE;
        }
        return wrapped.getItemViewType(pos);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (getItemViewType(position) == Integer.MAX_VALUE) {
            this.footerHandler.bindFooter(holder);
            return;
        }
        wrapped.onBindViewHolder(holder, position);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == Integer.MAX_VALUE) {
            return (VH) footerHandler.createFooter(parent, viewType);
        }
        return wrapped.onCreateViewHolder(parent, viewType);
    }
}
