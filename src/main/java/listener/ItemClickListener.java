package listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Told which item of a list was clicked: the list, the clicked view, the adapter position and
 * the item id.
 */
public interface ItemClickListener {
    void onItemClick(RecyclerView parent, View view, int position, long id);
}
