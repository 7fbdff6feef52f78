/*
 * View holder for the placeholder tile that UploadImageAdapter uses for a last item with no image
 * URI; it shows an icon and an optional description.
 */
package app.uikit.upload;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrovex.platform.uikit.imageupload.bean.CECImageUploadBean;

import app.resources.AppConfig;
import app.resources.ViewIds;
import app.uikit.recycler.BaseViewHolder2;

public class PlaceholderViewHolder extends BaseViewHolder2<CECImageUploadBean> {
    /**
     * Placeholder icon.
     */
    public ImageView icon;
    /**
     * Placeholder description.
     */
    public TextView description;

    public PlaceholderViewHolder(View itemView) {
        super(itemView);
        icon = itemView.findViewById(ViewIds.placeholderIcon);
        description = itemView.findViewById(ViewIds.placeholderDescription);
    }

    @Override
    public void bind(CECImageUploadBean item, int position, int itemCount) {
        // A drawable id of 0 means none was set, so AppConfig.defaultImageRes is shown instead.
        if (item.getDrawable() != 0) {
            icon.setImageResource(item.getDrawable());
        } else {
            icon.setImageResource(AppConfig.defaultImageRes);
        }
        // An empty or null description hides the text view, so the tile keeps no blank space for
        // it.
        if(!TextUtils.isEmpty(item.getDescription())){
            description.setVisibility(View.VISIBLE);
            description.setText(item.getDescription());
        }else{
            description.setVisibility(View.GONE);
        }
    }

    /**
     * Progress payloads from UploadImageAdapter have no effect here, because the placeholder shows
     * no progress.
     */
    @Override
    public void bindWithPayload(CECImageUploadBean item, Bundle payload, int position, int itemCount) {
        //Nothing to update.
    }
}
