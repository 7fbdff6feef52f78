/*
 * Recycler adapter for a car model list with two row kinds: type 1 items become header rows and
 * all others become item rows that colour the current keyword. Position lookups, view types and
 * the count all read items. The keyword is read at bind time, so rows show a new keyword when they
 * are next bound, for example after setItems.
 */
package ui.list;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.carmodel.CarModelItem;
import app.resids.ResourceIdsPrimary;

import java.util.List;

public class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public LayoutInflater inflater;
    public List<CarModelItem> items;
    public List<CarModelItem> filteredItems;
    public String keyword;

    public ItemAdapter(List<CarModelItem> list) {
        this.items = list;
        this.filteredItems = list;
    }

    public void setItems(List<CarModelItem> list) {
        this.items = list;
        // Replaces the list and redraws every row, since no finer change is reported.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        CarModelItem carModelItem = getItems().get(position);
        // Type 1 maps to 1, type 2 to 2 and anything else to -1.
        if (1 == carModelItem.getType()) {
            return 1;
        }
        return 2 == carModelItem.getType() ? 2 : -1;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        CarModelItem carModelItem = getItems().get(position);
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).bind(carModelItem, position);
        } else {
            ((ItemViewHolder) holder).bind(carModelItem, keyword);
        }
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated from the first parent's context and reused for every later row.
        if (inflater == null) {
            inflater = LayoutInflater.from(viewGroup.getContext());
        }
        if (viewType == 1) {
            return new HeaderViewHolder(inflater.inflate(ResourceIdsPrimary.layoutCarModelHeader, viewGroup, false));
        }
        // Any view type other than 1, including -1, gets an item row.
        return new ItemViewHolder(inflater.inflate(ResourceIdsPrimary.layoutCarModelItem, viewGroup, false));
    }

    public List<CarModelItem> getItems() {
        return items;
    }

    public int getItemCount() {
        List<CarModelItem> list = items;
        // A null list counts as empty, so no rows are requested.
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    public void setKeyword(String str) {
        keyword = str;
    }
}
