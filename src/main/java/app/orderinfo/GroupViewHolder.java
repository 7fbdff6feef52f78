/*
 * Binds a filter group header: its title text, and an end-side icon that switches between the
 * selected and unselected drawables with the item's selection state. A null item leaves the view
 * untouched.
 */
package app.orderinfo;

import android.view.View;
import android.widget.TextView;

import com.velrovex.base.util.ResourceUtils;

import inquiry.bean.SelectableItem;
import app.resids.DrawableRes;
import app.resids.IdRes;

public class GroupViewHolder {
    private TextView titleView;

    public GroupViewHolder(View view) {
        titleView = view.findViewById(IdRes.groupTitle);
    }

    public void bindGroup(SelectableItem item) {
        if (item == null) {
            return;
        }
        titleView.setText(item.getTitle());
        if (item.isSelected()) {
            titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, ResourceUtils.getDrawableById(DrawableRes.groupSelected), null);
        } else {
            titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, ResourceUtils.getDrawableById(DrawableRes.groupUnselected), null);
        }
    }
}
