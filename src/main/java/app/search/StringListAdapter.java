/*
 * Feeds a drop-down with plain text rows from a list of strings. setItems replaces the list and
 * refreshes the views; getView reuses or inflates the platform one-line drop-down row and fills it
 * through getTextAt. The filter never narrows anything, so the full list stays shown whatever the
 * user types.
 */
package app.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Suggestion rows of an input's drop-down: one line of text per item, all items shown as set. */
public class StringListAdapter extends BaseAdapter implements Filterable {
    private final Context context;
    private List<String> items;

    public StringListAdapter(Context context, List<String> items) {
        this.context = context;
        // A null list becomes an empty one, so getCount never sees null. A non-null list is kept
        // by reference, so later edits to it reach the adapter.
        this.items = items == null ? new ArrayList<>() : items;
    }

    public void setItems(List<String> items) {
        this.items = items == null ? new ArrayList<>() : items;
        notifyDataSetChanged();
    }

    /**
     * Out-of-range positions give null rather than throwing, and getView then shows that null as
     * empty text.
     */
    public String getTextAt(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getTextAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a TextView. Otherwise the platform's one-line
        // drop-down row is inflated; its root is a TextView, so the cast holds.
        TextView view = convertView instanceof TextView ? (TextView) convertView : (TextView) LayoutInflater.from(context)
                .inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
        view.setText(getTextAt(position));
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                results.values = items;
                results.count = items.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                notifyDataSetChanged();
            }
        };
    }
}
