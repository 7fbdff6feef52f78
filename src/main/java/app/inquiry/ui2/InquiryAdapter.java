/*
 * Shows car categories as RecyclerView rows, with one row highlighted. setData keeps only
 * non-null, non-hidden entries in visibleItems, which backs every position, and resets the
 * highlight to row 0. Each InquiryViewHolder styles itself from the highlight index and the
 * keyword. getItemCount also tints emptyView depending on whether any rows exist.
 */
package app.inquiry.ui2;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.carmodel.CarCategory;
import app.resids.ResourceIdsPrimary;

import java.util.ArrayList;
import java.util.List;

public class InquiryAdapter extends RecyclerView.Adapter<InquiryViewHolder> {
    public List<CarCategory> items;
    public List<CarCategory> visibleItems;
    public LayoutInflater inflater;
    /**
     * Index into visibleItems of the selected row; the rows next to it are styled differently as
     * well.
     */
    public int highlightPosition = 0;

    public String keyword;
    public View emptyView;

    public InquiryAdapter(View emptyView) {
        this.emptyView = emptyView;
    }

    @Override
    public InquiryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        View view = inflater.inflate(ResourceIdsPrimary.itemInquiry, parent, false);
        return new InquiryViewHolder(view);
    }

    public CarCategory getItem(int position){
        if(visibleItems == null|| visibleItems.isEmpty())
            return null;
        // Out-of-range positions fall back to the first visible item instead of throwing; only a
        // null or empty list yields null.
        if(position >= visibleItems.size() || position < 0)
            return visibleItems.get(0);
        return visibleItems.get(position);
    }

    @Override
    public void onBindViewHolder(InquiryViewHolder holder, int position) {
        CarCategory item = visibleItems.get(position);
        if (item == null) {
            return;
        }
        holder.bind(highlightPosition, position, item, keyword);
    }


    @Override
    public int getItemCount() {
        int size = visibleItems == null ? 0 : visibleItems.size();
        if(size == 0){
            // RecyclerView calls this often, so emptyView is switched each time: transparent with
            // no rows and white otherwise.
            emptyView.setBackgroundColor(Color.TRANSPARENT);
        }else{
            emptyView.setBackgroundColor(Color.WHITE);
        }
        return size;
    }

    public void setData(List<CarCategory> items, String keyword) {
        this.highlightPosition = 0;
        this.keyword = keyword;
        this.items = items;
        this.visibleItems = filterVisibleItems();
        notifyDataSetChanged();
    }

    public void setHighlightPosition(int highlightPosition) {
        this.highlightPosition = highlightPosition;
        // A full refresh is needed because the rows above and below the highlight change style
        // too.
        notifyDataSetChanged();
    }

    public List<CarCategory> filterVisibleItems(){
        if (items == null || items.isEmpty()) {
            // Returns null for missing input, but an empty list when every entry is hidden;
            // getItemCount counts both as zero.
            return null;
        }
        List<CarCategory> showItems = new ArrayList<>();
        for(CarCategory carCategory : items){
            if (carCategory == null || carCategory.isHidden())
                continue;
            showItems.add(carCategory);
        }
        return showItems;
    }

}
