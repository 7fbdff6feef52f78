/*
 * Binds an expandable-list group header from a SupplierOption: a non-empty title shows the title
 * block and hides the price block, an empty title does the reverse, and the option's selection
 * state picks the expand icon.
 */
package app.expandable;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrovex.base.util.ResourceUtils;

import resources.R;
import inquiry.supplier.model.SupplierOption;

public class GroupViewHolder {
    public TextView titleView;
    public ViewGroup priceGroup;
    public ViewGroup detailGroup;
    public TextView expandIconView;

    public GroupViewHolder(View view) {
        this.titleView = view.findViewById(R.id.text_view_title);
        this.expandIconView = view.findViewById(R.id.image_view_expand);
        this.priceGroup = view.findViewById(R.id.group_quotation_group_total);
        this.detailGroup = view.findViewById(R.id.group_quotation_group_title);
    }

    /**
     * Returns without changes for a null option. The icon is placed on the end side of
     * expandIconView at its intrinsic size, and setSelected mirrors the same state for state-based
     * styling.
     */
    public void bind(SupplierOption option) {
        if (option == null) return;
        if (TextUtils.isEmpty(option.getTitle())) {
            detailGroup.setVisibility(View.GONE);
            priceGroup.setVisibility(View.VISIBLE);
        } else {
            detailGroup.setVisibility(View.VISIBLE);
            titleView.setText(option.getTitle());
            priceGroup.setVisibility(View.GONE);
        }
        if (expandIconView != null) {
            Drawable drawable;
            if (option.isSelected()) {
                drawable = ResourceUtils.getDrawableById(R.drawable.ic_expand_selected);
            } else {
                drawable = ResourceUtils.getDrawableById(R.drawable.ic_expand_normal);
            }
            expandIconView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
            expandIconView.setSelected(option.isSelected());
        }
    }

}
