/*
 * Shows a list of media items as grid cells. Each cell shows a thumbnail, a play icon for videos
 * and a type label for 3D items. onCreateViewHolder inflates a cell and sends taps on its
 * container to the listener. onBindViewHolder picks the image source for the item's type through
 * Fresco. It then paints the selection background using the style that GalteVikLauncher provides.
 * The public items list feeds both binding and getItemCount, so a caller that replaces or edits it
 * must tell the adapter about the change.
 */
package gallery;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.media.MediaItem;
import app.media3.GalteVikLauncher;
import app.media3.MediaStyle;
import app.resid.DrawableIds;
import app.resid.IdIds;
import app.resid.LayoutIds;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.drawable.ScalingUtils;

import java.util.List;

import me.relex.photodraweeview.PhotoDraweeView;


public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.ViewHolder> {

    public OnPickerItemLongClickListener listener;

    public List<MediaItem> items;

    public MediaAdapter(List<MediaItem> items, OnPickerItemLongClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MediaItem item = items.get(position);

        // Holders are recycled, so the label is hidden before every bind and only the 3D branch
        // shows it again.
        holder.typeLabel.setVisibility(View.GONE);

        if (item.getType().equals("video")) {
            Bitmap bitmap = item.getThumbData();
            String thumbUrl = item.getThumbUrl();
            // For video, a non-empty thumbUrl wins over the in-memory bitmap, and the bitmap wins
            // over the placeholder. For example, with thumbUrl "" and a bitmap present, the bitmap
            // is shown.
            if (thumbUrl != null && thumbUrl.length() > 0) {
                PipelineDraweeControllerBuilder request = Fresco.newDraweeControllerBuilder();
                request.setUri(Uri.parse(thumbUrl));
                // Passing the recycled view's current controller lets Fresco reuse it rather than
                // start from scratch for each bind.
                request.setOldController(holder.photoView.getController());
                holder.photoView.setController(request.build());
            } else {
                if (bitmap != null) {
                    holder.photoView.setImageBitmap(bitmap);
                } else {
                    holder.photoView.setActualImageResource(DrawableIds.placeholder);
                }
            }

            holder.playIcon.setImageResource(DrawableIds.video_play);
            holder.playIcon.setVisibility(View.VISIBLE);
        } else if (item.getType().equals("3D")) {
            String thumbUrl = item.getThumbUrl();
            if (thumbUrl != null && thumbUrl.length() > 0) {
                PipelineDraweeControllerBuilder request = Fresco.newDraweeControllerBuilder();
                request.setUri(Uri.parse(thumbUrl));
                request.setOldController(holder.photoView.getController());
                holder.photoView.setController(request.build());
            } else {
                holder.photoView.setActualImageResource(DrawableIds.placeholder);
            }

            // 3D items show the type label and drop the play icon with GONE. Unlike INVISIBLE,
            // GONE frees its space.
            holder.typeLabel.setVisibility(View.VISIBLE);

            holder.playIcon.setVisibility(View.GONE);
        } else {
            // Any type other than "video" or "3D" is loaded from its full URL. INVISIBLE hides the
            // play icon but keeps its layout space.
            holder.playIcon.setVisibility(View.INVISIBLE);

            PipelineDraweeControllerBuilder request = Fresco.newDraweeControllerBuilder();
            request.setUri(Uri.parse(item.getUrl()));
            request.setOldController(holder.photoView.getController());

            holder.photoView.setController(request.build());
        }

        // Set after every branch, so all three item kinds are center-cropped.
        holder.photoView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);

        if (item.isSelect()) {
            MediaStyle style = GalteVikLauncher.Companion.getInstanceProvider().getHandler();
            // When no style handler is available, the container's background is left as it was.
            if (style != null) {
                holder.container.setBackgroundResource(style.getPreviewSelectImage());
            }
        } else {
            // Colour 0 is fully transparent, which clears the selection background.
            holder.container.setBackgroundColor(0);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext()).inflate(LayoutIds.media_item, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        // A plain click on the container, not a long press, is what reaches the listener's
        // onItemLongClick.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because the holder may have been rebound
                // since creation. NO_POSITION means the holder is not bound to an item, so the
                // click is ignored.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                MediaItem item = items.get(position);
                listener.onItemLongClick(item, position);
            }
        });
        return holder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public PhotoDraweeView photoView;
        public AppCompatImageView container;
        public AppCompatImageView playIcon;
        public AppCompatTextView typeLabel;

        public ViewHolder(View itemView) {
            super(itemView);
            photoView = itemView.findViewById(IdIds.photo_view);
            container = itemView.findViewById(IdIds.container);
            playIcon = itemView.findViewById(IdIds.play_icon);
            typeLabel = itemView.findViewById(IdIds.type_label);
        }
    }
}
