/*
 * Shows access-index beans in a RecyclerView and appends one extra item so that the last position
 * is drawn as a footer whose height is set from outside. onCreateViewHolder picks one of four
 * holders by view type: 4099 for the last position, 4097 and 4100 when the bean reports those
 * types, and 4098 for everything else, which uses the default branch. The holders read
 * selectedPosition and selectionEnabled from this adapter while they bind. A change to either
 * value shows only after the rows are bound again.
 */
package app.quotation.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.resids.AppResources;
import app.uikit.recycler.BaseRecyclerAdapter;
import app.uikit.recycler.BaseViewHolder2;
import com.velrovex.inquiry.quotation.bean.CECAccessNeedBean;
import com.velrovex.inquiry.quotation.bean.CECBaseAccessIndexBean;

import java.util.List;

public class AccessIndexAdapter extends BaseRecyclerAdapter<CECBaseAccessIndexBean, BaseViewHolder2<CECBaseAccessIndexBean>> {

    // 是否可选择
    public boolean selectionEnabled;

    // 当前选中的条目
    public int selectedPosition;

    // 底部高度
    public int footerHeight = 0;

    @Override
    public void setItems(List<CECBaseAccessIndexBean> items) {
        // The blank bean fills the footer slot. getItemViewType maps the last position to 4099
        // whatever bean sits there, so without this the last real item would be drawn as the
        // footer. The caller's list is changed in place, so it must support add.
        items.add(new CECAccessNeedBean(""));
        super.setItems(items);
    }

    @Override
    public BaseViewHolder2<CECBaseAccessIndexBean> onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view types come from getItemViewType. 4099 is the footer, 4097 and 4100 are the
        // bean's own types, and 4098 falls to the else branch.
        if (viewType == 4099) {
            View view = getInflater(parent).inflate(AppResources.ResourceIdsPrimary.item_access_footer, parent, false);
            return new FooterViewHolder(view);
        } else if (viewType == 4097) {
            View view = getInflater(parent).inflate(AppResources.ResourceIdsPrimary.item_access_index, parent, false);
            return new AccessIndexViewHolder2(view, this);
        } else if (viewType == 4100) {
            View view = getInflater(parent).inflate(AppResources.ResourceIdsPrimary.item_access_needs_info, parent, false);
            return new AccessIndexViewHolder(view, this);
        } else {
            // default
            View view = getInflater(parent).inflate(AppResources.ResourceIdsPrimary.item_access_need, parent, false);
            // Reached for 4098 and for any other type.
            return new AccessNeedHolder(view, this);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // 尾部
        if (position == getItemCount() - 1) {
            return 4099;
        }

        if (getData().get(position).getViewType() == 4097) {
            return 4097;
        }

        if (getData().get(position).getViewType() == 4100) {
            return 4100;
        }

        // otherwise
        return 4098;
    }



    public void setFooterHeight(int height) {
        // With no items there is no footer to refresh, and the height is dropped rather than
        // stored for later.
        if (getItemCount() == 0) {
            return;
        }

        this.footerHeight = height;
        // Only the footer position is rebound, and FooterViewHolder.bind then applies the new
        // footerHeight.
        notifyItemChanged(getItemCount() - 1);
    }

    public class FooterViewHolder extends BaseViewHolder2<CECBaseAccessIndexBean> {
        public ConstraintLayout contentLayout;
        public final View itemRoot;

        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemRoot = itemView;
            contentLayout = itemView.findViewById(AppResources.IdRes.footer_content);
        }

        @Override
        public void bindWithPayload(CECBaseAccessIndexBean accessIndexBean, Bundle payload, int position, int totalCount) {
            // no-op
        }

        @Override
        public void bind(CECBaseAccessIndexBean data, int position, int totalCount) {
            // Fresh params on each bind apply the current footerHeight.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, footerHeight);

            // The footer counts as the row after the selected one. With 3 real items the footer is
            // at position 3, so selecting position 2 gives it the bg_footer_next background.
            if (position == getSelectedPosition() + 1) {
                contentLayout.setBackgroundResource(AppResources.DrawableRes.bg_footer_next);
            } else {
                contentLayout.setBackgroundColor(Color.WHITE);
            }

            // The height lives in the layout params, so each bind replaces them to pick up
            // footerHeight.
            itemRoot.setLayoutParams(layoutParams);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public boolean isSelectionEnabled() {
        return selectionEnabled;
    }

    public void setSelectionEnabled(boolean selectionEnabled) {
        this.selectionEnabled = selectionEnabled;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
