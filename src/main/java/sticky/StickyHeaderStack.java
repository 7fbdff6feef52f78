package sticky;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The section headers pinned at the top of a list, the latest on top; peek gives null when none
 * is pinned.
 */
public class StickyHeaderStack extends ArrayDeque<RecyclerView.ViewHolder> {

    /**
     * The pinned headers whose section starts at or before the given adapter position, the
     * earliest first.
     */
    public List<RecyclerView.ViewHolder> holdersFrom(int position) {
        List<RecyclerView.ViewHolder> holders = new ArrayList<>();
        Iterator<RecyclerView.ViewHolder> oldestFirst = descendingIterator();
        while (oldestFirst.hasNext()) {
            RecyclerView.ViewHolder holder = oldestFirst.next();
            if (holder.getLayoutPosition() <= position) {
                holders.add(holder);
            }
        }
        return holders;
    }
}
