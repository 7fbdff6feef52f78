package app.uikit.recycler;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import diff.DiffItem;

/**
 * Holder with a full bind and a partial bind; bindWithPayload receives the Bundle the adapter
 * picked from the change payloads.
 */
public abstract class BaseViewHolder2<T extends DiffItem>
        extends RecyclerView.ViewHolder {
    public BaseViewHolder2(View itemView) {
        super(itemView);
    }

    /**
     * Bind item data.
     *
     * @param item      data item
     * @param position  position
     * @param itemCount item count
     */
    public abstract void bind(T item, int position, int itemCount);

    public abstract void bindWithPayload(
            T item, Bundle payload, int position, int itemCount);
}
