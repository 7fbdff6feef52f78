/*
 * Base RecyclerView adapter that keeps its rows in an AsyncListDiffer, so submitted lists are
 * diffed in the background with ItemDiffCallback and only the changed rows are notified. Binding
 * reads the differ's current list and passes the item, its position and the item count to the view
 * holder.
 */
package app.uikit.recycler;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.RecyclerView;

import diff.DiffItem;

import java.util.List;

public abstract class BaseListAdapter<T extends DiffItem, VH extends BaseViewHolder2<T>>
        extends RecyclerView.Adapter<VH> {
    /**
     * Layout inflater.
     */
    public LayoutInflater inflater;
    /**
     * The differ is built with this adapter, so it sends its update notifications straight to it.
     */
    public AsyncListDiffer<T> differ = new AsyncListDiffer<>(
            this, new ItemDiffCallback<>());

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
        T item = differ.getCurrentList().get(position);
        // A null entry is skipped, so the recycled holder keeps showing whatever it showed before.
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
        // Only the first payload is read, and it must be a Bundle; an empty Bundle skips the
        // rebind entirely.
        Bundle artifact = (Bundle) payloads.get(0);
        if (artifact.isEmpty()) {
            return;
        }
        holder.bindWithPayload(differ.getCurrentList().get(position), artifact,
                position, getItemCount());
    }

    @Override
    public int getItemCount() {
        return differ.getCurrentList().size();
    }

    public List<T> getItems() {
        return differ.getCurrentList();
    }

    /**
     * The list is replaced asynchronously, so getItems returns the old list until the diff has
     * been applied.
     */
    public void submitItems(List<T> items) {
        differ.submitList(items);
    }
}
