/*
 * Recycler adapter for shared-quote rows. It inflates the row layout without attaching it to the
 * parent and gives every new holder the same callback, which the holder's click handlers call.
 */
package app.inquiry.adapter2;

import android.view.View;
import android.view.ViewGroup;

import app.quote.model2.PagedResult;
import app.quote.QuoteCallback;
import app.uikit.recycler.BaseRecyclerAdapter;
import app.resids.ResourceIdsPrimary;

public class NeedAdapter extends BaseRecyclerAdapter<PagedResult.SharedQuote, NeedViewHolder> {
    public QuoteCallback callback;

    public NeedAdapter(QuoteCallback callback) {
        this.callback = callback;
    }

    @Override
    public NeedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = getInflater(parent).inflate(ResourceIdsPrimary.needItem,  parent, false);
        return new NeedViewHolder(v, callback);
    }
}
