/*
 * Recycler adapter for album folders. Each holder is inflated from the album item layout and gets
 * the same PartChangeListener, which AlbumViewHolder calls with the tapped folder's path and
 * position.
 */
package imagepicker;

import android.view.View;
import android.view.ViewGroup;

import picker.FilterSource;
import app.resources.LayoutRes;
import app.uikit.recycler.BaseRecyclerAdapter;
import app.selection.PartChangeListener;

public class AlbumAdapter extends BaseRecyclerAdapter<FilterSource, AlbumViewHolder> {

    public PartChangeListener listener;

    public AlbumAdapter(PartChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = getInflater(parent).inflate(LayoutRes.albumItem, parent, false);
        AlbumViewHolder holder = new AlbumViewHolder(itemView);
        // The listener is handed over only at creation, so reassigning the public listener field
        // later does not reach holders that already exist.
        holder.setListener(listener);
        return holder;
    }


}
