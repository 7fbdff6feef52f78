package app.inquiry.epc;

import com.velrovex.inquiry.hq.epc.CECEpcDetailFragment;

import inquiry.partlist.PartViewHolder;

/**
 * Part action listener that keeps a reference to one detail fragment.
 */
public final class EpcDetailCallbackImpl implements PartViewHolder.PartActionListener {
    public final CECEpcDetailFragment fragment;

    public EpcDetailCallbackImpl(CECEpcDetailFragment fragment) {
        this.fragment = fragment;
    }

}
