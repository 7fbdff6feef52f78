/*
 * List adapter for part rows that holds the search keyword its HighlightViewHolder rows read on
 * every bind to color matches in part names.
 */
package ui.highlight;

import android.view.View;
import android.view.ViewGroup;

import app.partsearch.PartItem;
import app.resids.LayoutRes;
import app.uikit.recycler.BaseListAdapter;
import app.uikit.recycler.BaseViewHolder2;

public class HighlightAdapter extends BaseListAdapter<PartItem, BaseViewHolder2<PartItem>> {
    /**
     * Read by each holder through getKeyword; setKeyword only stores the value, so rows already
     * bound keep their old coloring until rebound.
     */
    public String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public BaseViewHolder2<PartItem> onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = getInflater(parent).inflate(LayoutRes.item_highlight_part_name, parent, false);
        return new HighlightViewHolder(view, this);
    }
}
