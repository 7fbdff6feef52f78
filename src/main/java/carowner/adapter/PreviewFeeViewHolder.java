/*
 * Footer holder that finds the fee view once and passes the whole quote form to it when bound; the
 * adapter binds it only at the last position.
 */
package carowner.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import com.velrovex.inquiry.share.preview.widget.content.CECCarOwnerPreviewFeeView;

import inquiry4.InquiryForm;

import resids.Ids;

public class PreviewFeeViewHolder extends QuoteViewHolder {

    public CECCarOwnerPreviewFeeView feeView;

    public PreviewFeeViewHolder(@NonNull View itemView) {
        super(itemView);

        feeView = itemView.findViewById(Ids.carOwnerPreviewFeeView);
    }

    public void bindQuote(InquiryForm quote) {
        feeView.bindData(quote);
    }
}
