/*
 * Grid cell for one picker image: it shows the thumbnail, a badge with the item's selection order,
 * and a mask once the selection limit is reached. A tap toggles selection through the
 * FilterCallback, and its returned count is stored in the shared ImageAdapter, so every holder
 * checks the same count against the item's max. Depending on the new count, the tap redraws either
 * this cell or the whole adapter.
 */
package imagepicker;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.velrovex.base.util.ToastUtils;

import picker.FilterSource;
import app.image.ImageLoader;
import app.resources.AppConfig;
import app.resources.ViewIds;
import app.selection.FilterCallback;
import listener.ViewClickListener;
import app.uikit.recycler.BaseViewHolder2;

public class ImageViewHolder extends BaseViewHolder2<FilterSource> {

    public AppCompatTextView countBadge;
    public AppCompatImageView coverImage;
    public View checkIcon;
    public ImageAdapter adapter;
    public FilterCallback listener;

    public ImageViewHolder(View itemView, ImageAdapter adapter) {
        super(itemView);
        this.adapter = adapter;
        coverImage = itemView.findViewById(ViewIds.image);
        countBadge = itemView.findViewById(ViewIds.selectOrder);
        checkIcon = itemView.findViewById(ViewIds.selectMask);
    }

    @Override
    public void bind(final FilterSource item, final int position, int listSize) {
        ImageLoader.getInstance().display(item.getPath(), coverImage);
        updateSelectState(item);
        coverImage.setOnClickListener(new ViewClickListener() {
            @Override
            public void onClick(View v) {
                final boolean selectState = item.isSelected();

                // Only new selections are blocked at the limit; an already selected item can still
                // be tapped to deselect when the count equals the maximum.
                if (adapter.getSelectedCount() >= item.getMaxCount() && !selectState) {
                    ToastUtils.showShortToast("亲，最多选择" + item.getMaxCount() +"张图片"  );
                    return;
                }
                // The callback gets the new state before the item flag flips, so during applyTo
                // item.isSelected() still reports the old state; its return value becomes the
                // shared count.
                adapter.setSelectedCount(listener.applyTo(item, !selectState));
                item.setSelected(!selectState);
                if (!selectState) {
                    // Reaching the limit changes other cells as well. With max 9 and a returned
                    // count of 9, every unselected cell must show its mask, so the whole list
                    // rebinds; below the limit only this cell's badge changes.
                    if (item.getMaxCount() == adapter.getSelectedCount()) {
                        adapter.notifyDataSetChanged();
                    } else {
                        updateSelectState(item);
                    }

                } else {
                    // A deselection can drop the count below the limit and lift masks on other
                    // cells, so every cell is rebound.
                    adapter.notifyDataSetChanged();
                }

            }
        });
    }

    @Override
    public void bindWithPayload(FilterSource item, Bundle data, int position, int listSize) {
    }

    public void setListener(FilterCallback listener) {
        this.listener = listener;
    }

    public final void updateSelectState(FilterSource item) {
        if (item.isSelected()) {
            countBadge.setText(String.valueOf(item.getSelectedIndex()));
            countBadge.setBackgroundResource(AppConfig.selectedBadge);
            checkIcon.setVisibility(View.GONE);
        } else {
            // An unselected item has its index reset to 0, so no stale order number stays on it
            // after deselection.
            item.setSelectedIndex(0);
            countBadge.setText("");
            countBadge.setBackgroundResource(AppConfig.unselectedBadge);
            // The mask marks unselected cells that can no longer be picked because the shared
            // count is at or above the item's max.
            if (adapter.getSelectedCount() >= item.getMaxCount()) {
                checkIcon.setVisibility(View.VISIBLE);
            } else {
                checkIcon.setVisibility(View.GONE);
            }
        }
    }
}
