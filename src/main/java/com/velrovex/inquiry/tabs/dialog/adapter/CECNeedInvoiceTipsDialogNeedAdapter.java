/*
 * Binds each store entry to one numbered row in the invoice tips list. The row shows its 1-based
 * position, the store name, and the replacement text without its last character. Only the first
 * row gets extra space above it.
 */
package com.velrovex.inquiry.tabs.dialog.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.velrovex.base.util.DensityUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import app.resids.IdRes;
import app.resids.ResourceIdsPrimary;
import storeinfo.StoreResolveInfo;

public class CECNeedInvoiceTipsDialogNeedAdapter extends BaseQuickAdapter<StoreResolveInfo, BaseViewHolder> {

    public CECNeedInvoiceTipsDialogNeedAdapter(List<StoreResolveInfo> list) {
        super(ResourceIdsPrimary.itemInvoiceTipsNeed, list);
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, StoreResolveInfo info) {

        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) baseViewHolder.itemView.getLayoutParams();
        // Rows are recycled, so the margin is set on every bind. Position 0 gets 12dp and every
        // other row is set back to 0, so a reused first-row view keeps no leftover gap.
        layoutParams.topMargin = (int) DensityUtil.dp2px(mContext, baseViewHolder.getAdapterPosition() == 0 ? 12 : 0);
        baseViewHolder.itemView.setLayoutParams(layoutParams);

        // The adapter position is zero-based, so row 0 shows "1" and row 4 shows "5".
        baseViewHolder.setText(IdRes.tvIndex, String.valueOf(baseViewHolder.getAdapterPosition() + 1));

        baseViewHolder.setText(IdRes.tvTitle, info.getStoreName());
        // drop the trailing separator character
        if (info.getReplacementBuilder().length() > 0)
            baseViewHolder.setText(IdRes.tvContent, info.getReplacementBuilder().substring(0, info.getReplacementBuilder().length() - 1));

    }
}
