/*
 * Binds a list of PartItem entries to rows inflated from one layout, and each row's content is
 * drawn by EpcIndexViewHolder.bind with its position. The list is held by reference and replaced
 * wholesale through updateItems, which redraws every row.
 */
package app.epc.list2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.parts.PartItem;

import app.resids.ResourceIdsPrimary;

import java.util.List;

public class EpcIndexAdapter extends RecyclerView.Adapter<EpcIndexViewHolder> {

    public LayoutInflater inflater;
    public Context context;
    public List<PartItem> items;

    public EpcIndexAdapter(Context context, List<PartItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(EpcIndexViewHolder holder, int position) {
        PartItem itemData = items.get(position);
        // A null entry is skipped, so a recycled holder keeps showing whatever it was last bound
        // to.
        if (itemData == null) return;
        holder.bind(context, itemData, position);
    }

    @Override
    public EpcIndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is created from the first parent's context and reused for all later rows.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        View itemView = inflater.inflate(ResourceIdsPrimary.epcIndexItemLayout, parent, false);
        return new EpcIndexViewHolder(itemView, context);
    }

    public void updateItems(List<PartItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public List<PartItem> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list instead of failing.
        return items == null ? 0 : items.size();
    }

}
