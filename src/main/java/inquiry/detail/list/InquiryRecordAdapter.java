/*
 * Feeds a RecyclerView a list of ResolveResult records, inflating one row layout per holder and
 * passing each record to InquiryRecordViewHolder.bind with a flag that hides the separator on the
 * last row.
 */
package inquiry.detail.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.inquiry.bean.ResolveResult;

import app.resids.ResourceIdsPrimary;

public class InquiryRecordAdapter extends RecyclerView.Adapter<InquiryRecordViewHolder> {

    public List<ResolveResult> items;
    public LayoutInflater inflater;

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position) + 40;
    }

    @Override
    public void onBindViewHolder(InquiryRecordViewHolder holder, int position) {
        ResolveResult item = items.get(position);
        // A null entry is skipped, so the holder keeps whatever it last showed.
        if (item == null) {
            return;
        }
        holder.bind(item, position != getItemCount() - 1);
    }

    @Override
    public InquiryRecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        View view = inflater.inflate(ResourceIdsPrimary.cec_inquiry_detail_list_item, parent, false);
        return new InquiryRecordViewHolder(view);
    }

    public void setItems(List<ResolveResult> items) {
        // The list reference is stored as given and the whole list is redrawn; a null list gives a
        // count of 0.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
