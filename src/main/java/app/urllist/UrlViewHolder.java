/*
 * Holds the image view of one URL row and hands the bound URL to it.
 */
package app.urllist;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.velrovex.base.image.CECImageUrlView;

import app.resids.IdRes;

public class UrlViewHolder extends RecyclerView.ViewHolder {

    public CECImageUrlView imageView;

    public UrlViewHolder(final View itemView) {
        super(itemView);
        imageView = itemView.findViewById(IdRes.imageUrlView);
    }

    public void bindUrl(String url) {
        // If the layout has no view with that id, binding does nothing.
        if (imageView == null) {
            return;
        }
        imageView.setImageUrl(url);
    }
}
