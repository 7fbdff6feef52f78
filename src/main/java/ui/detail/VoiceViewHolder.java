/*
 * Holds a voice row's detail voice view and passes the whole media item to that view's own bind on
 * each row binding.
 */
package ui.detail;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.inquiry.bean.InquiryMedia;
import app.resids.IdRes;

import com.velrovex.inquiry.detail.widget.simple.CECInquiryDetailVoiceView;

public class VoiceViewHolder extends RecyclerView.ViewHolder  {

    public CECInquiryDetailVoiceView voiceView;

    public VoiceViewHolder(final View itemView) {
        super(itemView);
        this.voiceView = itemView.findViewById(IdRes.voiceView);
    }

    public void bind(final InquiryMedia inquiryMedia) {
        this.voiceView.bind(inquiryMedia);
    }
}
