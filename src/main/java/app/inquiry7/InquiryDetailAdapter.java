/*
 * Lays out an inquiry detail as a list of sections in a RecyclerView. setDetail stores the bean,
 * rebuilds the position-to-view-type map and refreshes the list. getItemCount and getItemViewType
 * read that map, and ViewHolderFactory creates a holder for each type. Each holder's bind receives
 * the whole bean, the position-to-batch-index map and its own position. Rows always start with the
 * meta/status row at 0, followed by optional sections in a fixed order.
 */
package app.inquiry7;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.inquiry.bean.InquiryBatch;
import app.inquiry.bean.InquiryBean;

public class InquiryDetailAdapter extends RecyclerView.Adapter<BaseViewHolder2> {
    /**
     * Only batch rows have entries here, mapping an adapter position to an index in the bean's
     * batch list; its size is the number of non-null batches.
     */
    public SparseArray<Integer> sectionIndexes = new SparseArray<>();
    public SparseArray<Integer> viewTypes = new SparseArray<>();
    public LayoutInflater inflater;
    public InquiryBean detail;

    /**
     * These values must match the numbers ViewHolderFactory tests to pick each layout.
     */
    private static final int INQUIRY_META_STATES = 1;
    private static final int INQUIRY_IMAGES = 2;
    private static final int INQUIRY_REQ_PIC = 3;
    private static final int INQUIRY_ONE_INFO = 4;
    private static final int INQUIRY_STANDARD = 5;
    private static final int INQUIRY_OE_IMAGES = 6;

    @SuppressLint("UseSparseArrays")
    public InquiryDetailAdapter() {
    }

    // Maps each adapter position to its view type; batch rows also remember their batch index.
    public final void buildItemTypes(InquiryBean bean) {
        sectionIndexes.clear();
        viewTypes.clear();
        if (bean == null) {
            return;
        }
        // Each added section takes the next position, so keys stay contiguous from 0 and
        // viewTypes.size() equals the row count. Example: a VIN picture, a parts list and batches
        // [a, null, b] give meta 0, VIN image 1, parts list 2, and batches at 3 and 4 (batch
        // indexes 0 and 2). If standard needs exist, they go at 5.
        int position = 0;
        viewTypes.put(position, INQUIRY_META_STATES);

        if (!TextUtils.isEmpty(bean.getVinPicture())) {
            position++;
            viewTypes.put(position, INQUIRY_IMAGES);
        }

        if (bean.getPicDemandUrls() != null && !bean.getPicDemandUrls().isEmpty()) {
            position++;
            viewTypes.put(position, INQUIRY_REQ_PIC);
        }

        if (bean.getPartsListUrls() != null && !bean.getPartsListUrls().isEmpty()) {
            position++;
            viewTypes.put(position, INQUIRY_OE_IMAGES);
        }

        if (bean.getSimpleInquiryBatchs() != null && !bean.getSimpleInquiryBatchs().isEmpty()) {
            for (int i = 0, size = bean.getSimpleInquiryBatchs().size(); i < size; i++) {
                InquiryBatch batchBean = (InquiryBatch) bean.getSimpleInquiryBatchs().get(i);
                // A null batch gets no row, but later batches keep their real list index in
                // sectionIndexes rather than a running count.
                if (batchBean == null) {
                    continue;
                }
                position++;
                sectionIndexes.put(position, Integer.valueOf(i));
                viewTypes.put(position, INQUIRY_ONE_INFO);
            }
        }

        if (bean.getAppendStandardNeeds() != null && !bean.getAppendStandardNeeds().isEmpty()) {
            position++;
            viewTypes.put(position, INQUIRY_STANDARD);
        }
    }

    @Override
    public BaseViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
        // Created lazily from the first parent's context and reused for every later holder.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        return ViewHolderFactory.createViewHolder(inflater, parent, viewType);
    }

    public void setDetail(InquiryBean bean) {
        this.detail = bean;
        buildItemTypes(bean);
        // A full refresh, because a new bean can change the whole row layout.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder2 holder, int position) {
        holder.bind(detail, sectionIndexes, position);
    }

    @Override
    public int getItemCount() {
        return detail == null ? 0 : viewTypes.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions absent from the map fall back to type 0, for which the factory builds an empty
        // placeholder holder.
        return viewTypes.get(position) == null ? 0 : viewTypes.get(position);
    }
}
