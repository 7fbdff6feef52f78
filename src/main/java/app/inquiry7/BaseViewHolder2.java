/*
 * Common holder type for the inquiry detail list. The default bind does nothing, which suits the
 * blank placeholder the factory returns for unknown view types.
 */
package app.inquiry7;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.inquiry.bean.InquiryBean;

public class BaseViewHolder2 extends RecyclerView.ViewHolder {
    public BaseViewHolder2(View itemView) {
        super(itemView);
    }

    public void bind(InquiryBean bean, SparseArray<Integer> ref, int position) {

    }
}
