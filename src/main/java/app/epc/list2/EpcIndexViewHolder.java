/*
 * Shows one part row with a title, a 1-based ordinal whose minimum width grows with its digit
 * count, a price line and an action button. The price is shown only when the raw price4s string
 * parses to a positive number, otherwise a fixed unavailable text appears. Tapping the button
 * passes the part to the hosting CECEPCIndexActivity when the context is one.
 */
package app.epc.list2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.log.Logger;
import app.parts.PartItem;

import com.velrovex.base.util.DensityUtil;
import com.velrovex.base.util.ResourceUtils;
import com.velrovex.inquiry.epc.index.CECEPCIndexActivity;

import app.resids.IdRes;
import app.resids.ResIds;

import listener.ViewClickListener;

public class EpcIndexViewHolder extends RecyclerView.ViewHolder {

    public TextView titleView;
    public TextView priceView;
    public TextView indexView;
    public ImageButton actionButton;

    /**
     * Minimum ordinal widths in pixels for one, two, and three or more digits, computed once from
     * 16, 23 and 30 dp.
     */
    public int minWidthSingleDigit, minWidthDoubleDigit, minWidthTripleDigit;

    public EpcIndexViewHolder(View itemView, Context context) {
        super(itemView);
        minWidthSingleDigit = (int) DensityUtil.dpToPx(context, 16.0F);
        minWidthDoubleDigit = (int) DensityUtil.dpToPx(context, 23.0F);
        minWidthTripleDigit = (int) DensityUtil.dpToPx(context, 30.0F);
        titleView = itemView.findViewById(IdRes.idTitle);
        priceView = itemView.findViewById(IdRes.idPrice);
        indexView = itemView.findViewById(IdRes.idIndex);
        actionButton = itemView.findViewById(IdRes.idAction);
    }

    @SuppressLint("SetTextI18n")
    public void bind(Context context, PartItem itemData, int index) {
        // Falls back to the parts name when the standard name is null or empty.
        String title = TextUtils.isEmpty(itemData.getStdName()) ? itemData.getPartsName() : itemData.getStdName();
        titleView.setText(title);
        int ordinalNumber = index + 1;
        indexView.setText(ordinalNumber + "");
        // For example, position 9 gives ordinal 10, which takes the double-digit width; every
        // ordinal of 100 or more shares the triple-digit width.
        if (ordinalNumber <= 9) {
            indexView.setMinimumWidth(minWidthSingleDigit);
        } else if (ordinalNumber <= 99) {
            indexView.setMinimumWidth(minWidthDoubleDigit);
        } else {
            indexView.setMinimumWidth(minWidthTripleDigit);
        }
        float fontPrice4s = 0;
        // A dash, an empty value or an unparsable string leaves the price at 0, and a parse
        // failure is only logged.
        if (!TextUtils.isEmpty(itemData.getPrice4s()) && !itemData.getPrice4s().equals("-")) {
            try {
                fontPrice4s = Float.valueOf(itemData.getPrice4s());
            } catch (Exception e) {
                Logger.error(e.getMessage());
            }
        }
        if (fontPrice4s > 0) {
            // The original string, not the parsed float, goes into the format with the yen sign,
            // so the price appears as it was received.
            priceView.setText(String.format(ResourceUtils.getStringById(ResIds.price4sFormat), "¥", itemData.getPrice4s()));
        } else {
            priceView.setText(ResourceUtils.getStringById(ResIds.price4sUnavailable));
        }
        // Each rebind sets a new listener in place of the old one, so the button acts on the item
        // currently bound.
        actionButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                onItemAction(context, itemData);
            }
        });
    }

    public final void onItemAction(Context context, PartItem partItem) {
        if (context == null) {
            return;
        }
        if (!(context instanceof CECEPCIndexActivity)) {
            return;
        }
        ((CECEPCIndexActivity) context).onPartsChanged(partItem);
    }
}
