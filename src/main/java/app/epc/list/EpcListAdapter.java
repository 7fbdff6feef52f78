/*
 * Supplies rows for the part search list, always inflating one item layout and giving each
 * EpcViewHolder this adapter and the current listener. Holders read the prefix when they are
 * constructed, and read the header's match type and the keyword while binding. Those values must
 * therefore be set before rows are created or bound, and the header must not be null.
 */
package app.epc.list;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.inquiry.EpcActionListener;
import app.partsearch.PartItem;
import app.partsearch.PartSearchRequest;
import app.resids.ResourceIdsPrimary;
import app.uikit.recycler.BaseListAdapter;
import app.uikit.recycler.BaseViewHolder2;

public class EpcListAdapter extends BaseListAdapter<PartItem,BaseViewHolder2<PartItem>> {

    public EpcActionListener listener;

    public EpcListAdapter() {
    }

    public String keyword;
    public PartSearchRequest header;

    public String prefix;

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }


    public PartSearchRequest getHeader() {
        return header;
    }

    public void setHeader(PartSearchRequest header) {
        this.header = header;
    }


    @NonNull
    @Override
    public BaseViewHolder2<PartItem> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = getInflater(parent);
        // The incoming view type is discarded, so every row uses the same layout.
        viewType = ResourceIdsPrimary.uiax_epc_item_parts_list;
        return new EpcViewHolder(inflater.inflate(viewType, parent, false),this,listener);
    }

    public void setListener(EpcActionListener listener) {
        this.listener = listener;
    }
}
