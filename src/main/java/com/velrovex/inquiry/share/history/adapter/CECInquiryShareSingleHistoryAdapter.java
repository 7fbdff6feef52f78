/*
 * Binds each OperationRecord to a history row. The unshared tag shows only for records not yet
 * shared, and the price and operation time are formatted into the row. The row's delete button
 * forwards its position to the listener set through setChildClickListener, and does nothing while
 * no listener is set.
 */
package com.velrovex.inquiry.share.history.adapter;

import android.view.View;

import app.R;

import com.velrovex.base.util.NumberUtils;
import com.velrovex.base.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import operation.OperationRecord;

import listener.OnChildClickListener;

import listener.ViewClickListener;

public class CECInquiryShareSingleHistoryAdapter extends BaseQuickAdapter<OperationRecord, BaseViewHolder> {
    public OnChildClickListener childClickListener;

    public CECInquiryShareSingleHistoryAdapter() {
        super(R.layout.cec_rv_observable_history_item);
    }

    @Override
    public void convert(BaseViewHolder helper, OperationRecord item) {
        helper.setVisible(R.id.tv_unshared_tag, !item.isShared());
        helper.setText(R.id.tv_total_price, String.format("¥ %s", NumberUtils.formatPrice(item.getActualPrice(), false)));
        helper.setText(R.id.tv_submit_time, TimeUtils.format(item.getOperationTime(), null));
        helper.getView(R.id.bt_delete).setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                if (childClickListener != null) {
                    // The position is read at click time, not at bind time, so it follows later
                    // list changes; the listener turns it back into a record.
                    childClickListener.onChildClickListener(helper.getAdapterPosition());
                }
            }
        });
    }

    public void setChildClickListener(OnChildClickListener childClickListener) {
        this.childClickListener = childClickListener;
    }
}
