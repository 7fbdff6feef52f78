/*
 * Lists part names in a RecyclerView. The search keyword stored here is read by each
 * QuariVioViewHolder at bind time to colour its match.
 */
package app.quarivio;

import android.view.ViewGroup;

import app.partsearch.PartItem;
import app.resids.ResourceIdsPrimary;
import app.uikit.recycler.BaseListAdapter;
import app.uikit.recycler.BaseViewHolder2;

public class QuariVioAdapter extends BaseListAdapter<PartItem, BaseViewHolder2<PartItem>> {

    public String keyword;

    public String getKeyword() {
        return keyword;
    }

    @Override
    public BaseViewHolder2<PartItem> onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Each holder keeps this adapter so it can read the current keyword.
        return new QuariVioViewHolder(getInflater(viewGroup).inflate(ResourceIdsPrimary.itemQuariVio, viewGroup, false), this);
    }

    /**
     * Rows that are already bound keep their old highlight until they are bound again.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
