/*
 * Builds summary rows for PartItem lists, giving each holder the constructor's context and the
 * current click listener. The listener is copied into holders only when they are created, so
 * setClickListener should be called before any rows exist.
 */
package app.epc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.parts.PartItem;
import app.resids.ResourceIdsPrimary;
import app.uikit.recycler.BaseRecyclerAdapter;

public class PartSummaryAdapter extends BaseRecyclerAdapter<PartItem, PartSummaryHolder> {
    /**
     * Item点击回调
     */
    public ItemClickListener clickListener;

    /**
     * 上下文
     */
    public Context context;

    public PartSummaryAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public PartSummaryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates the summary row layout without attaching it to the parent; the parent handles
        // the attach itself.
        View view = getInflater(parent).inflate(
            ResourceIdsPrimary.item_part_summary,
            parent,
            false
        );

        PartSummaryHolder viewHolder = new PartSummaryHolder(view, context);

        viewHolder.setClickListener(clickListener);
        return viewHolder;
    }

    /**
     * 设置Item点击回调
     */
    public void setClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }
}
