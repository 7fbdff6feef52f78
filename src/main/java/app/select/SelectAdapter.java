/*
 * Creates part rows for a recycler list and gives each new holder the shared listener and the
 * current selectable flag.
 */
package app.select;

import android.view.View;
import android.view.ViewGroup;

import app.parts.PartItem;

import app.uikit.recycler.BaseRecyclerAdapter;

import resids.LayoutIds;

public class SelectAdapter extends BaseRecyclerAdapter<PartItem, SelectViewHolder> {

    public SelectListener listener;
    public boolean selectable = true;

    public SelectAdapter(SelectListener listener) {
        this.listener = listener;
    }

    /**
     * Only holders created after this call get the new value; existing holders keep the flag they
     * were built with.
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    @Override
    public SelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = getInflater(parent).inflate(LayoutIds.item_parts, parent, false);
        SelectViewHolder holder = new SelectViewHolder(view);
        holder.setListener(listener);
        holder.setSelectable(selectable);
        return holder;
    }
}
