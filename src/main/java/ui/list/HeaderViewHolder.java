/*
 * Shows a header row's title, setting the name only for type 1 items and leaving the text as it
 * was for any other type.
 */
package ui.list;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.carmodel.CarModelItem;
import app.resids.IdRes;

public class HeaderViewHolder extends RecyclerView.ViewHolder {
    public TextView titleView;

    public HeaderViewHolder(View view) {
        super(view);
        this.titleView = view.findViewById(IdRes.headerTitle);
    }

    public void bind(CarModelItem carModelItem, int position) {
        if (carModelItem.getType() == 1) {
            this.titleView.setText(carModelItem.getName());
        }
    }
}
