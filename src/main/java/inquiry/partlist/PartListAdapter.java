/*
 * Shows PartItem rows through PartViewHolder, handing each new holder the search keyword and the
 * current action listener, and keeps the attached RecyclerView so callers can scroll it.
 */
package inquiry.partlist;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.parts.PartItem;
import app.uikit.recycler.BaseRecyclerAdapter;

import res.LayoutIds;

/**
 * 配件列表适配器
 */
public class PartListAdapter extends BaseRecyclerAdapter<PartItem, PartViewHolder> {


    public LayoutInflater layoutInflater;
    public String mSearchKeyword;
    public RecyclerView recyclerView;
    public PartViewHolder.PartActionListener mPartActionListener;

    public PartListAdapter(String mSearchKeyword) {
        this.mSearchKeyword = mSearchKeyword;
    }

    /**
     * The inflater is made once, from the first parent. The listener is copied into each holder
     * when it is created, so setListener must run before rows are created to reach them.
     */
    @Override
    public PartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(parent.getContext());
        }
        PartViewHolder holder = new PartViewHolder(layoutInflater.inflate(LayoutIds.PART_ITEM, parent, false), parent.getContext(), mSearchKeyword,this);
        holder.setListener(mPartActionListener);
        return holder;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    /**
     * Negative indexes are ignored, and the RecyclerView is known only after
     * onAttachedToRecyclerView.
     */
    public void scrollToPosition(int index){
        if(index <0 ){
            return;
        }
        recyclerView.scrollToPosition(index);
    }


    public void setListener(PartViewHolder.PartActionListener listener) {
        this.mPartActionListener = listener;
    }
}
