package listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Told which item of a list was long-pressed: the list, the pressed view, the adapter position
 * and the item id. True consumes the press.
 */
public interface ItemLongClickListener {
    boolean onItemLongClick(RecyclerView parent, View view, int position, long id);
}
