/*
 * Adapter for an image upload grid of square tiles, itemSize pixels on each side, inside a
 * CECRecyclerView. A last item with no image URI is shown by a PlaceholderViewHolder, and every
 * other item by an UploadingViewHolder. Progress updates arrive as integer payloads and are
 * forwarded to the holder in a Bundle under the key progress.
 */
package app.uikit.upload;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velrovex.platform.uikit.imageupload.bean.CECImageUploadBean;
import com.velrovex.uikit.recyclerView.CECRecyclerView;

import app.resources.LayoutRes;
import app.uikit.recycler.BaseViewHolder2;

import java.util.ArrayList;
import java.util.List;

public class UploadImageAdapter
        extends RecyclerView.Adapter<BaseViewHolder2<CECImageUploadBean>> {
    /**
     * Item size.
     */
    public int itemSize;
    /**
     * Image list.
     */
    public ArrayList<CECImageUploadBean> images;

    /**
     * itemSize is used as both the width and the height of every tile.
     */
    public UploadImageAdapter(int itemSize) {
        this.itemSize = itemSize;
    }

    @Override
    public void onBindViewHolder(
            @NonNull BaseViewHolder2<CECImageUploadBean> holder,
            int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        }
        // Only the last payload is used, as it holds the newest progress, and it must be an
        // Integer: for example, notifyItemChanged(2, 40) binds 40 to the third tile.
        Bundle payload = new Bundle();
        payload.putInt("progress", (int)
                payloads.get(payloads.size() - 1));
        holder.bindWithPayload(images.get(position), payload,
                position, getItemCount());
    }

    @Override
    @SuppressLint("InflateParams")
    public BaseViewHolder2<CECImageUploadBean> onCreateViewHolder(
            @NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The parent must be a CECRecyclerView, which UploadingViewHolder uses to dispatch clicks;
        // any other parent fails this cast.
        CECRecyclerView recyclerView = (CECRecyclerView) parent;
        if (viewType == 1) {
            // The view is inflated without a parent and then given explicit params, so the tile
            // stays itemSize by itemSize.
            View placeholderLayout = inflater.inflate(
                    LayoutRes.placeholderLayout, null);
            FrameLayout.LayoutParams layoutParams =
                    new FrameLayout.LayoutParams(itemSize, itemSize);
            placeholderLayout.setLayoutParams(layoutParams);
            return new PlaceholderViewHolder(placeholderLayout);
        } else {
            View uploadingLayout = inflater.inflate(
                    LayoutRes.uploadingLayout, null);
            FrameLayout.LayoutParams layoutParams =
                    new FrameLayout.LayoutParams(itemSize, itemSize);
            uploadingLayout.setLayoutParams(layoutParams);
            return new UploadingViewHolder(uploadingLayout, recyclerView);
        }
    }

    public List<CECImageUploadBean> getImages() {
        return images;
    }

    @Override
    public void onBindViewHolder(
            @NonNull BaseViewHolder2<CECImageUploadBean> holder,
            int position) {
        holder.bind(images.get(position), position, getItemCount());
    }

    @Override
    public int getItemCount() {
        return images == null ? 0 : images.size();
    }

    @Override
    public int getItemViewType(int position) {
        //It is the last item.
        if(position + 1 >= getItemCount()){
            //It is the placeholder view holder.
            if(images.get(position).getImageUri() == null){
                // Type 1 selects PlaceholderViewHolder: with four images whose last URI is null,
                // position 3 gets 1 and positions 0 to 2 get 0.
                return 1;
            }
            return 0;
        }
        return 0;
    }

    public void setImages(List<CECImageUploadBean> images) {
        // The list is copied and no change is notified, so the caller must refresh the adapter
        // itself.
        this.images = new ArrayList<>(images);
    }
}
