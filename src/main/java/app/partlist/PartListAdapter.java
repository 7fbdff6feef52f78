/*
 * Shows a list of CarModelItem entries as rows, using the item_part_list layout and
 * PartListViewHolder. Each row's name and arrow are set by the holder. The public items list is
 * the single data source. getItems creates it on first use, and getItemCount treats a null list as
 * empty.
 */
package app.partlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.carmodel.CarModelItem;

import app.resids.ResourceIdsPrimary;

import java.util.ArrayList;
import java.util.List;

public class PartListAdapter extends RecyclerView.Adapter<PartListViewHolder> {

  public List<CarModelItem> items;
  public LayoutInflater inflater;

  public void clearItems() {
    if (items == null) {
      return;
    }
    items.clear();
    notifyDataSetChanged();
  }

  /**
   * Callers add rows through the list this returns. This adapter does not call
   * notifyDataSetChanged after such changes, so the caller must do it.
   */
  public List<CarModelItem> getItems() {
    if (items == null) {
      items = new ArrayList<>();
    }
    return items;
  }

  /**
   * Returns null when the list is null or empty. Otherwise position must be a valid index into
   * items.
   */
  public CarModelItem getItem(int position) {
    if (items == null || items.isEmpty()) {
      return null;
    }
    return items.get(position);
  }

  @Override public void onBindViewHolder(PartListViewHolder holder, int position) {
    CarModelItem item = items.get(position);
    if (item == null) {
      return;
    }
    // The last row is flagged so the holder can hide its arrow. With 3 items, only position 2 gets
    // true.
    boolean last = getItemCount() - 1 == position;
    holder.bind(item, last);
  }

  @Override public PartListViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
    // The inflater is built once from the first parent's context and reused for every later row.
    if (inflater == null) {
      inflater = LayoutInflater.from(parent.getContext());
    }
    View v = inflater.inflate(ResourceIdsPrimary.itemPartList, parent, false);
    return new PartListViewHolder(v);
  }

  @Override public int getItemCount() {
    return items == null ? 0 : items.size();
  }
}
