/*
 * View holder for an image tile in the upload grid, showing the image, a delete button, a retry
 * layout, used and replace labels, and a progress overlay. A full bind loads the image and sets
 * every view. A payload bind only refreshes the retry and progress state through updateProgress.
 * Clicks on the image, delete, retry and replace views all go through onItemClick, which reports
 * them to the CECRecyclerView's item click listener.
 */
package app.uikit.upload;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrovex.base.image.CECImageUrlView;
import com.velrovex.platform.uikit.imageupload.bean.CECImageUploadBean;
import com.velrovex.uikit.recyclerView.CECRecyclerView;

import app.image4.ImageLoader;
import app.resources.StringRes;
import app.resources.ViewIds;
import listener.ViewClickListener;
import listener.ItemClickListener;
import app.uikit.recycler.BaseViewHolder2;

public class UploadingViewHolder extends BaseViewHolder2<CECImageUploadBean> {
    /**
     * The owning list, used at click time to find the item click listener, the adapter and this
     * holder's position.
     */
    public CECRecyclerView recyclerView;

    public CECImageUrlView imageView;

 /**
     * Image delete button.
     */
    public View deleteView;
    /**
     * Failure retry layout.
     */
    public View retryView;
    /**
     * Used tag.
     */
    public TextView usedLabel;
    /**
     * Replace tag.
     */
    public TextView replaceLabel;
    /**
     * Loading progress.
     */
    public View progressOverlay;
    /**
     * Progress bar.
     */
    public ProgressBar progressBar;

    public UploadingViewHolder(View itemView, CECRecyclerView recyclerView) {
        super(itemView);
        this.recyclerView = recyclerView;
        retryView = itemView.findViewById(ViewIds.uploadRetry);
        imageView = itemView.findViewById(ViewIds.uploadImage);
        deleteView = itemView.findViewById(ViewIds.uploadDelete);
        progressOverlay = itemView.findViewById(ViewIds.uploadProgressOverlay);
        progressBar = itemView.findViewById(ViewIds.uploadProgress);
        usedLabel = itemView.findViewById(ViewIds.uploadUsedLabel);
        replaceLabel = itemView.findViewById(ViewIds.uploadReplaceLabel);
    }

    @Override
    public void bind(CECImageUploadBean item, int position, int itemCount) {
        if (item.getImageUri() != null) {
            // The measured size is 0 until the view has been laid out, so an early bind may pass 0
            // by 0 to ImageLoader.
            int width = imageView.getMeasuredWidth();
            int height = imageView.getMeasuredHeight();
            ImageLoader.loadImage(imageView, item.getImageUri(), width, height);
        }
        // Listeners are set again on every bind, and each call replaces the one before, so a
        // recycled holder keeps only one listener per view.
        imageView.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                onItemClick(view);
            }
        });
        deleteView.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                onItemClick(view);
            }
        });
        retryView.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                onItemClick(view);
            }
        });

        replaceLabel.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                onItemClick(view);
            }
        });



        int progress = item.getProgress();
        // A negative progress marks a failed upload and shows the retry layout.
        if (progress < 0) {
            retryView.setVisibility(View.VISIBLE);
        } else {
            retryView.setVisibility(View.GONE);
        }
        // The overlay shows only for progress 0 to 99 on an item that has a name. For example, 40
        // shows it with the bar at 40, while 100, -1 or an empty name hide it and reset the bar to
        // 0.
        if ((progress >= 0 && progress < 100) && !TextUtils.isEmpty(item.getName())) {
            progressOverlay.setVisibility(View.VISIBLE);
            progressBar.setProgress(progress);
        } else {
            progressBar.setProgress(0);
            progressOverlay.setVisibility(View.GONE);
        }
        usedLabel.setVisibility(item.isUsed() ? View.VISIBLE : View.GONE);
        replaceLabel.setVisibility(item.isReplace() ? View.VISIBLE : View.GONE);
        // Appending the position keeps each tile's accessibility description distinct, such as the
        // image description string followed by 2 for the third tile.
        imageView.setContentDescription(
                itemView.getContext().getString(StringRes.imageDescription) + position);
        deleteView.setContentDescription(
                itemView.getContext().getString(StringRes.deleteDescription) + position);
    }

    @Override
    public void bindWithPayload(CECImageUploadBean item, Bundle payload,
                                int position, int itemCount) {
        // A payload without the progress key counts as 0, which hides retry and shows the overlay
        // at 0 when the item has a name.
        int progress = 0;
        if (payload.containsKey("progress")) {
            progress = payload.getInt("progress", 0);
        }
        updateProgress(item, progress);
    }

    public final void onItemClick(View view) {
        ItemClickListener listener = recyclerView.getOnItemClickListener();
        // The position is read at click time rather than captured at bind, so it follows items
        // that have moved since.
        int position = recyclerView.getChildAdapterPosition(itemView);
        if (listener == null) {
            return;
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // Without an adapter the reported id is -1; with one, getItemId decides it.
        long id = -1;
        if (adapter != null) {
            id = adapter.getItemId(position);
        }
        listener.onItemClick(recyclerView, view, position, id);
    }

    /**
     * Applies the retry and overlay rules of bind for payload updates, using the given progress
     * instead of the item's own.
     */
    public final void updateProgress(CECImageUploadBean item, int progress) {
        if (progress < 0) {
            retryView.setVisibility(View.VISIBLE);
        } else {
            retryView.setVisibility(View.GONE);
        }
        if ((progress >= 0 && progress < 100) && !TextUtils.isEmpty(item.getName())) {
            progressOverlay.setVisibility(View.VISIBLE);
            progressBar.setProgress(progress);
        } else {
            progressBar.setProgress(0);
            progressOverlay.setVisibility(View.GONE);
        }
    }
}
