/*
 * Shows one inquiry batch. The adapter's position-to-batch-index map tells which entry of the
 * bean's batch list belongs to this row, and that batch and its index are passed to the widget.
 */
package app.inquiry7;

import android.util.SparseArray;
import android.view.View;

import com.velrovex.inquiry.detail.widget.simple.CECInquiryDetailSimpleView;

import app.inquiry.bean.InquiryBatch;
import app.inquiry.bean.InquiryBean;
import app.resids.AppResources;

public class SimpleViewHolder extends BaseViewHolder2 {
    public CECInquiryDetailSimpleView simpleView;

    public SimpleViewHolder(View view) {
        super(view);
        simpleView = view.findViewById(AppResources.IdRes.simpleView);
    }

    @Override
    public void bind(InquiryBean bean, SparseArray<Integer> sectionIndexes, int position) {
        if (bean.getSimpleInquiryBatchs() == null || bean.getSimpleInquiryBatchs().isEmpty()) {
            return;
        }
        // The map holds an entry for every batch row buildItemTypes created, keyed by the same
        // adapter position.
        int index = sectionIndexes.get(position);
        simpleView.update((InquiryBatch) bean.getSimpleInquiryBatchs().get(index), index);
    }
}
