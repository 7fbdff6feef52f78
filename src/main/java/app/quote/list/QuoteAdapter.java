/*
 * Adapter for a mixed quote list. ViewHolderFactory maps each item's class to a view type and
 * builds the matching holder, and onBindViewHolder casts holder and item back according to that
 * type. setItems swaps the list reference and redraws everything. The inflater is created once
 * from the first parent's context and reused.
 */
package app.quote.list;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.inquiry2.QuoteItem;
import app.inquiry2.QuoteItem2;
import app.inquiry2.TitledItem;

import java.util.List;

public class QuoteAdapter extends RecyclerView.Adapter<BaseViewHolder2> {

    public List<QuoteItem> items;
    public LayoutInflater inflater;

    public void setItems(List<QuoteItem> list) {
        items = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is requested before items are set.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return ViewHolderFactory.getViewType(getItems().get(position));
    }

    @NonNull
    @Override
    public BaseViewHolder2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        return ViewHolderFactory.create(inflater, parent, viewType);
    }


    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder2 holder, final int position) {

        final QuoteItem item = getItems().get(position);
        // Null items map to type 0 and get an empty view, so there is nothing to bind.
        if (item == null) {
            return;
        }

        int type = getItemViewType(position);

        // The factory pairs type 2 with QuoteItem2 and type 1 with TitledItem, which keeps these
        // casts valid.
        if (2 == type) {
            ProductViewHolder viewHolder = (ProductViewHolder) holder;
            viewHolder.bind((QuoteItem2) item);
        } else if (1 == type) {
            InfoViewHolder viewHolder = (InfoViewHolder) holder;
            viewHolder.bind((TitledItem) item);
        }
    }

    public final List<QuoteItem> getItems() {
        return items;
    }
}
