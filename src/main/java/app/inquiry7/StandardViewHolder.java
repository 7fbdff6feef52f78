/*
 * Shows the bean's appended standard needs in a widget, along with a count taken from the batch
 * map.
 */
package app.inquiry7;

import android.util.SparseArray;
import android.view.View;

import com.velrovex.inquiry.detail.widget.standard.CECInquiryDetailStandardView;

import app.inquiry.bean.InquiryBean;
import app.resids.AppResources;

public class StandardViewHolder extends BaseViewHolder2 {
    public CECInquiryDetailStandardView standardView;

    public StandardViewHolder(View view) {
        super(view);
        standardView = view.findViewById(AppResources.IdRes.standardView);
    }

    @Override
    public void bind(InquiryBean bean, SparseArray<Integer> ref, int position) {
        // ref.size() is the number of batch rows, that is the non-null batches, that
        // buildItemTypes placed before this row.
        standardView.update(bean.getAppendStandardNeeds(), ref.size());
    }
}
