/*
 * Creates second-level cancel reason rows. Only the inflated layout differs from
 * ParentReasonAdapter; both use ReasonViewHolder.
 */
package app.cancelreason;

import android.view.View;
import android.view.ViewGroup;

import com.velrovex.order.cancel.bean.CECOrderCancelReason;

import app.analytics2.LayoutIds;
import app.uikit.recycler.BaseRecyclerAdapter;

/**
 * Second-level cancel reasons of the selected first-level reason.
 */
public class ChildReasonAdapter extends BaseRecyclerAdapter<CECOrderCancelReason, ReasonViewHolder> {
    @Override
    public ReasonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // ReasonViewHolder shows a check mark when this layout has a check view, and otherwise
        // colours the row background.
        View view = getInflater(parent).inflate(LayoutIds.reasonChildItem, parent, false);
        return new ReasonViewHolder(view);
    }
}
