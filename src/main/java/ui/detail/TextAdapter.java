/*
 * Lists inquiry media items as text rows. setItems replaces the whole list and redraws every row,
 * and a null list shows nothing. Every row gets the same view type and layout.
 */
package ui.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.inquiry.bean.InquiryMedia;
import app.resids.ResourceIdsPrimary;

import java.util.List;

public class TextAdapter extends RecyclerView.Adapter<TextViewHolder> {
    public LayoutInflater inflater;
    public List<InquiryMedia> items;

    /**
     * The base type is 0, so every row reports 50, which differs from the 20 used by the voice
     * list.
     */
    @Override
    public int getItemViewType(final int position) {
        final int itemViewType = super.getItemViewType(position);
        return itemViewType + 50; // 文字
    }

    @Override
    public TextViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // 文字
        if (inflater == null) {
            this.inflater = LayoutInflater.from(parent.getContext());
        }
        final View itemView = inflater.inflate(ResourceIdsPrimary.layoutTextItem,parent,false);
        return new TextViewHolder(itemView);
    }

    public void setItems(final List<InquiryMedia> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final TextViewHolder holder, final int position) {
        // items is non-null here, because a null list makes getItemCount return 0.
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
