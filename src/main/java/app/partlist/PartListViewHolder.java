/*
 * Holds the name text and arrow image of one part list row. bind writes the item's display name
 * and hides the arrow on the last row.
 */
package app.partlist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.carmodel.CarModelItem;

import app.resids.IdRes;

public class PartListViewHolder extends RecyclerView.ViewHolder {

    public TextView nameText;
    public ImageView arrowView;

    public PartListViewHolder(final View itemView) {
        super(itemView);
        nameText = itemView.findViewById(IdRes.partListName);
        arrowView = itemView.findViewById(IdRes.partListArrow);
    }

    public void bind(CarModelItem item, boolean isLast) {
        nameText.setText(item.getDisplayName());
        // Both visibility states are set each time, because a recycled row that was last may later
        // show a middle item.
        arrowView.setVisibility(isLast ? View.GONE : View.VISIBLE);
    }
}
