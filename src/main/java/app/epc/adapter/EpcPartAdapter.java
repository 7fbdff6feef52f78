/*
 * Creates the row holders for a list of PartItem rows. Each holder gets the adapter's label, the
 * adapter itself and whatever selection listener was set beforehand. The adapter remembers the
 * RecyclerView it is attached to, so scrollToPosition can pass the call on to it. setListener must
 * be called before rows are created, because the listener is copied into each holder only when the
 * holder is built.
 */
package app.epc.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.parts.PartItem;
import app.resids.ResourceIdsPrimary;
import app.uikit.recycler.BaseRecyclerAdapter;

/**
 * 零件adapter
 */
public class EpcPartAdapter extends BaseRecyclerAdapter<PartItem, EpcPartViewHolder> {
    public String label;
    public RecyclerView recyclerView;
    public EpcPartViewHolder.SelectionListener listener;

    public LayoutInflater inflater;

    public EpcPartAdapter(String label) {
        this.label = label;
    }

    @Override
    public EpcPartViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The inflater is created lazily from the first parent's context and reused for every
        // later row.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        View view = inflater.inflate(ResourceIdsPrimary.item_epc_part, parent, false);
        EpcPartViewHolder epcPartViewHolder = new EpcPartViewHolder(view, parent.getContext(), label, this);
        epcPartViewHolder.setSelectionListener(listener);
        return epcPartViewHolder;
    }

    /**
     * 调用此方法时机是Adapter和RecyclerView建立关系时调用
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Stored so that scrollToPosition can reach the list; it is set only once the adapter has
        // been attached.
        this.recyclerView = recyclerView;
    }

    public void scrollToPosition(int pos) {
        // Negative positions are ignored rather than passed to the list.
        if (pos < 0) {
            return;
        }
        recyclerView.scrollToPosition(pos);
    }

    public void setListener(EpcPartViewHolder.SelectionListener selectionListener){
        this.listener = selectionListener;
    }


}
