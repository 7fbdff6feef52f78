/*
 * Base RecyclerView adapter that holds its rows in a plain list. setItems swaps the list reference
 * and calls notifyDataSetChanged, so every row is rebound without diffing. Binding passes the
 * item, its position and the item count to the view holder. Partial rebinds carry a Bundle payload
 * taken from the first entry of the payload list.
 */
package app.uikit.recycler;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import diff.DiffItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseRecyclerAdapter<T extends DiffItem, VH extends BaseViewHolder2<T>>
        extends RecyclerView.Adapter<VH> {
    /**
     * Layout inflater.
     */
    public LayoutInflater inflater;
    /**
     * The item list.
     */
    public List<T> items = new ArrayList<>();

    /**
     * Get the layout inflater.
     *
     * @param parent The parent view group.
     */
    public LayoutInflater getInflater(ViewGroup parent) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        return inflater;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // A null entry is skipped, which leaves the holder's earlier content in place.
        T item = items.get(position);
        if (item == null) {
            return;
        }
        holder.bind(item, position, getItemCount());
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position,
                                 @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        }
        // Only the first payload counts and it must be a Bundle; an empty Bundle means there is
        // nothing to update.
        Bundle artifact = (Bundle) payloads.get(0);
        if (artifact.isEmpty()) {
            return;
        }
        holder.bindWithPayload(items.get(position), artifact,
                position, getItemCount());
    }

    /**
     * Get the item list.
     */
    public List<T> getItems() {
        if (items == null) {
            return Collections.emptyList();
        }
        return items;
    }

    /**
     * Update list.
     *
     * @param newItems new list
     */
    public void setItems(List<T> newItems) {
        // A null list is ignored, so the previous items stay on screen.
        if (newItems == null) {
            return;
        }
        // The given list is stored by reference, so any later change the caller makes to it
        // reaches the adapter without a notification.
        this.items = newItems;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
