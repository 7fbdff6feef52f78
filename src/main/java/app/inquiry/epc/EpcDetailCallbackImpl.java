package app.inquiry.epc;

import com.velrovex.inquiry.hq.epc.CECEpcDetailFragment;

import app.parts.PartItem;
import inquiry.partlist.PartViewHolder;

/**
 * Part action listener that keeps a reference to one detail fragment.
 */
public final class EpcDetailCallbackImpl implements PartViewHolder.PartActionListener {
    public final CECEpcDetailFragment fragment;

    public EpcDetailCallbackImpl(CECEpcDetailFragment fragment) {
        this.fragment = fragment;
    }

    /** The fragment's host keeps the selection: a checked part joins it, an unchecked one leaves. */
    @Override
    public void onPartChecked(PartItem item) {
        if (fragment.activity != null) {
            fragment.activity.updateSelection(item);
        }
    }

}
