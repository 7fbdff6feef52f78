/*
 * Creates first-level cancel reason rows. Only the inflated layout differs from
 * ChildReasonAdapter; both use ReasonViewHolder.
 */
package app.cancelreason;

import android.view.View;
import android.view.ViewGroup;

import com.velrovex.order.cancel.bean.CECOrderCancelReason;

import app.analytics2.LayoutIds;
import app.uikit.recycler.BaseRecyclerAdapter;

/**
 * First-level cancel reasons of the cancel page.
 */
public class ParentReasonAdapter extends BaseRecyclerAdapter<CECOrderCancelReason, ReasonViewHolder> {
    @Override
    public ReasonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Whether ReasonViewHolder shows a check or a background colour depends on whether this
        // layout has a check view.
        View view = getInflater(parent).inflate(LayoutIds.reasonParentItem, parent, false);
        return new ReasonViewHolder(view);
    }
}
