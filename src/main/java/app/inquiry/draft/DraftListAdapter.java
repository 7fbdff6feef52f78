/*
 * Supplies the draft list with rows: each row view is inflated from the draft item layout without
 * being attached to its parent, and is wrapped in a DraftViewHolder that gets this adapter's
 * listener.
 */
package app.inquiry.draft;

import android.view.View;
import android.view.ViewGroup;

import app.resids.ResourceIdsPrimary;
import app.uikit.recycler.BaseRecyclerAdapter;
import com.velrovex.inquiry.share.draftList.bean.CECBraroZoListResponseBean;
import brarozo.DraftActionListener;

public class DraftListAdapter
extends BaseRecyclerAdapter<CECBraroZoListResponseBean.ContentBean, DraftViewHolder> {

    public DraftActionListener listener;

    public DraftListAdapter(DraftActionListener listener){
        this.listener = listener;
    }

    @Override
    public DraftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = getInflater(parent)
                .inflate(ResourceIdsPrimary.itemBraroZo, parent, false);
        // Every holder gets the same listener, so a listener passed as null turns off the row and
        // more-button clicks for all rows.
        return new DraftViewHolder(view, listener);
    }
}
