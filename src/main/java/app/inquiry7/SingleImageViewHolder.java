/*
 * Shows the bean's VIN picture in a single image view and opens it through openSinglePhoto when
 * tapped; the URL is kept in the view's tag between bind and click.
 */
package app.inquiry7;

import android.util.SparseArray;
import android.view.View;

import com.velrovex.base.image.CECImageUrlView;

import app.inquiry.bean.InquiryBean;
import app.resids.AppResources;
import inquiry.ui.InquiryChatHelper;

public class SingleImageViewHolder extends BaseViewHolder2 implements View.OnClickListener {
    public CECImageUrlView imageView;
    public SingleImageViewHolder(View view) {
        super(view);
        imageView = view.findViewById(AppResources.IdRes.vinImage);
        imageView.setOnClickListener(this);
    }

    @Override
    public void bind(InquiryBean bean, SparseArray<Integer> ref, int position) {
        imageView.setTag(bean.getVinPicture());
        imageView.setImageUrl(bean.getVinPicture());
    }

    @Override
    public void onClick(View v) {
        // Before the first bind the tag is empty and the tap is ignored.
        if (v.getTag() == null) {
            return;
        }
        InquiryChatHelper.openSinglePhoto((String) v.getTag());
    }
}
