/*
 * Passes the bean's parts-list image URLs to an image layout widget; the adapter adds this row
 * only when that list is non-null and non-empty.
 */
package app.inquiry7;

import android.util.SparseArray;
import android.view.View;

import com.velrovex.inquiry.detail.widget.imageLayout.CECInquiryDetailImageLayout;

import app.inquiry.bean.InquiryBean;
import app.resids.AppResources;

public class ImageLayoutViewHolder extends BaseViewHolder2 {
    public CECInquiryDetailImageLayout layout;

    public ImageLayoutViewHolder(View view) {
        super(view);
        layout = view.findViewById(AppResources.IdRes.partsListLayout);
    }

    @Override
    public void bind(InquiryBean bean, SparseArray<Integer> ref, int position) {
        layout.setImages(bean.getPartsListUrls());
    }
}
