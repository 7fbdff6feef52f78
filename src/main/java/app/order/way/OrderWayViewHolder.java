/*
 * Shows one order-way entry as a facility name and a location, with a leading indicator on the
 * first row only.
 */
package app.order.way;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrovex.order.detail.bean.CEOrderWay;

import app.analytics2.ResourceIds;
import app.log.Logger;
import app.uikit.recycler.BaseViewHolder2;

/**
 * 路单视图holder
 */
public class OrderWayViewHolder extends BaseViewHolder2<CEOrderWay> {
    public ImageView indicatorIcon;
    public ImageView locationIcon;
    public TextView facilityNameText;
    public TextView locationText;

    public OrderWayViewHolder(View itemView) {
        super(itemView);
        indicatorIcon = itemView.findViewById(ResourceIds.ivIndicator);
        locationIcon = itemView.findViewById(ResourceIds.ivLocation);
        locationText = itemView.findViewById(ResourceIds.tvLocation);
        facilityNameText = itemView.findViewById(ResourceIds.tvFacilityName);
    }

    @Override
    public void bind(CEOrderWay data, int pos, int size) {
        // Later rows use INVISIBLE rather than GONE, so they keep the indicator's space and stay
        // aligned with the first row.
        if (pos == 0) {
            indicatorIcon.setVisibility(View.VISIBLE);
        } else {
            indicatorIcon.setVisibility(View.INVISIBLE);
        }
        this.facilityNameText.setText(data.getFacilityName());
        // TextUtils.isEmpty treats null and "" alike. The location icon is then removed from
        // layout, but the text is still set.
        if (TextUtils.isEmpty(data.getLocation())) {
            locationIcon.setVisibility(View.GONE);
        } else {
            locationIcon.setVisibility(View.VISIBLE);
        }
        this.locationText.setText(data.getLocation());
    }

    @Override
    public void bindWithPayload(CEOrderWay data, Bundle bundle, int position, int size) {
        // Payload binding only writes a debug log and leaves the views unchanged.
        Logger.debug("bindDiffData");
    }
}
