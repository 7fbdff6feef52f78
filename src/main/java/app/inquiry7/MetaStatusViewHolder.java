/*
 * Binds the whole inquiry bean to a meta view and a status view found in the item layout. The
 * adapter always places this row at position 0, so every non-null detail shows it.
 */
package app.inquiry7;

import android.util.SparseArray;
import android.view.View;

import com.velrovex.inquiry.detail.widget.CECInquiryDetailMetaView;
import com.velrovex.inquiry.detail.widget.CECInquiryDetailStatusView;

import app.inquiry.bean.InquiryBean;
import app.resids.AppResources;

public class MetaStatusViewHolder extends BaseViewHolder2 {
    public CECInquiryDetailMetaView metaView;
    public CECInquiryDetailStatusView statusView;

    public MetaStatusViewHolder(View view) {
        super(view);
        metaView = view.findViewById(AppResources.IdRes.metaView);
        statusView = view.findViewById(AppResources.IdRes.statusView);
    }

    @Override
    public void bind(InquiryBean bean, SparseArray<Integer> ref, int position) {
        metaView.bind(bean);
        statusView.bind(bean);
    }
}
