/*
 * A list adapter that shows each price description string next to its 1-based row number.
 */
package com.velrovex.order.detail.widget;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import app.analytics2.LayoutIds;
import app.analytics2.ResourceIds;

public class CECOrdrePriceDialogAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public CECOrdrePriceDialogAdapter(List<String> data) {
        super(LayoutIds.priceItem,data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, String d) {
        // A null entry leaves the recycled row's views as they were.
        if (d == null ) {
            return;
        }
        TextView tv = helper.getView(ResourceIds.tvPriceIndex);
        TextView textView = helper.getView(ResourceIds.tvPriceDescription);
        textView.setText(d);
        // The number is the adapter position plus one, so the first row shows "1".
        tv.setText(""+ (helper.getAdapterPosition() + 1));

    }
}
