/*
 * Holds a text row's single text view and fills it with the media item's content on each bind.
 */
package ui.detail;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.inquiry.bean.InquiryMedia;
import app.resids.IdRes;

public class TextViewHolder extends RecyclerView.ViewHolder  {

    public TextView titleView;

    public TextViewHolder(final View itemView) {
        super(itemView);
        this.titleView = itemView.findViewById(IdRes.textContent);
    }

    /**
     * Overwrites any text left from the row's previous binding.
     */
    public void bind(final InquiryMedia inquiryMedia) {
        this.titleView.setText(inquiryMedia.getContent());
    }
}
