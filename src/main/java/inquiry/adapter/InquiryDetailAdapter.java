/*
 * RecyclerView adapter that shows a list of InquiryNeed rows, each inflated from one layout.
 * InquiryDetailViewHolder binds each row using its position and the list size. setItems swaps the
 * list and redraws every row, and a null list shows no rows. The inflater is created lazily from
 * the first parent's context.
 */
package inquiry.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.inquiry.bean.InquiryNeed;

import app.resids.ResourceIdsPrimary;

/**
 * 询价单详情
 */
public class InquiryDetailAdapter extends RecyclerView.Adapter<InquiryDetailViewHolder> {

    public List<InquiryNeed> items;
    public LayoutInflater inflater;

    @Override
    public void onBindViewHolder(InquiryDetailViewHolder holder, int position) {
        InquiryNeed cecInquiryNeed = items.get(position);
        // A null entry is skipped, so the recycled holder keeps showing whatever it last bound.
        if (cecInquiryNeed == null) {
            return;
        }
        // Passing the item count lets the holder hide the divider on the last row.
        holder.bind(cecInquiryNeed, position, getItemCount());
    }

    @Override
    public InquiryDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            // Created once from the first parent and reused for every later row.
            inflater = LayoutInflater.from(parent.getContext());
        }
        View view = inflater.inflate(ResourceIdsPrimary.inquiryDetailItem, parent, false);
        return new InquiryDetailViewHolder(view);
    }

    public void setItems(List<InquiryNeed> items) {
        this.items = items;
        // A full refresh: every row is rebound, with no per-item change animations.
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The base adapter returns 0, so every row reports 30. onCreateViewHolder ignores viewType
        // anyway.
        return super.getItemViewType(position) + 30;
    }
}
