/*
 * List adapter for picker images. It passes each new ImageViewHolder the FilterCallback and
 * itself, so the holders read and write the selectedCount kept here.
 */
package imagepicker;

import android.view.View;
import android.view.ViewGroup;

import picker.FilterSource;
import app.resources.LayoutRes;
import app.uikit.recycler.BaseListAdapter;
import app.selection.FilterCallback;

public class ImageAdapter extends BaseListAdapter<FilterSource, ImageViewHolder> {

    public FilterCallback listener;
    /**
     * Count of selected images as last returned by FilterCallback.applyTo; every holder compares
     * it with the item's max to decide the limit mask.
     */
    public int selectedCount;

    public ImageAdapter(FilterCallback listener){
        this.listener = listener;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = getInflater(parent).inflate(LayoutRes.imageItem, parent, false);
        ImageViewHolder holder = new ImageViewHolder(itemView, this);
        holder.setListener(listener);
        return holder;
    }


    public int getSelectedCount() {
        return selectedCount;
    }

    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
    }
}
