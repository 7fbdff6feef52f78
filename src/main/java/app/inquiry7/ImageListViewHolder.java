/*
 * Shows the picture-demand row: a title joined from the bean's demand text and up to three
 * thumbnails from its picture-demand URL list. bind stores the full URL list as the item view's
 * tag and each shown thumbnail's URL as that thumbnail's own tag. onClick reads the item tag back
 * and opens the photo viewer at the index of the tapped thumbnail.
 */
package app.inquiry7;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.velrovex.base.image.CECImageUrlView;

import java.util.List;

import app.inquiry.bean.InquiryBean;
import app.resids.AppResources;
import inquiry.ui.InquiryChatHelper;

public class ImageListViewHolder extends BaseViewHolder2 implements View.OnClickListener {
    public CECImageUrlView firstImage;
    public CECImageUrlView secondImage;
    public CECImageUrlView thirdImage;
    public TextView titleView;
    public ImageListViewHolder(View view) {
        super(view);
        titleView = view.findViewById(AppResources.IdRes.picDemandTitle);
        firstImage = view.findViewById(AppResources.IdRes.picDemandImage1);
        secondImage = view.findViewById(AppResources.IdRes.picDemandImage2);
        thirdImage = view.findViewById(AppResources.IdRes.picDemandImage3);
        thirdImage.setOnClickListener(this);
        firstImage.setOnClickListener(this);
        // One listener instance serves all three thumbnails; onClick tells them apart by identity.
        secondImage.setOnClickListener(this);
    }

    @Override
    public void bind(InquiryBean bean, SparseArray<Integer> ref, int position) {
        // The adapter only creates this row when the list is non-null and non-empty, so size is at
        // least 1 here.
        int size = bean.getPicDemandUrls().size();
        String demand = bean.joinPicDemand();
        if (!TextUtils.isEmpty(demand)) {
            titleView.setText(demand);
        }

        itemView.setTag(bean.getPicDemandUrls());
        // INVISIBLE keeps each slot's space, so with two URLs the third slot stays blank and the
        // first two keep their places; URLs beyond the third are not shown but still reach the
        // viewer through the item tag.
        firstImage.setVisibility(size >= 1 ? View.VISIBLE : View.INVISIBLE);
        secondImage.setVisibility(size >= 2 ? View.VISIBLE : View.INVISIBLE);
        thirdImage.setVisibility(size >= 3 ? View.VISIBLE : View.INVISIBLE);

        if (firstImage.getVisibility() == View.VISIBLE) {
            firstImage.setTag(bean.getPicDemandUrls().get(0));
            firstImage.setImageUrl(bean.getPicDemandUrls().get(0));
        }

        if (secondImage.getVisibility() == View.VISIBLE) {
            secondImage.setTag(bean.getPicDemandUrls().get(1));
            secondImage.setImageUrl(bean.getPicDemandUrls().get(1));
        }

        if (thirdImage.getVisibility() == View.VISIBLE) {
            thirdImage.setTag(bean.getPicDemandUrls().get(2));
            thirdImage.setImageUrl(bean.getPicDemandUrls().get(2));
        }
    }

    @Override
    public void onClick(View v) {
        // No URL list has been bound yet, so there is nothing to open.
        if (itemView.getTag() == null) {
            return;
        }
        int index = 0;

        // Any view other than the second or third thumbnail maps to index 0.
        if (v == secondImage) {
            index = 1;
        } else if (v == thirdImage) {
            index = 2;
        }

        InquiryChatHelper.openPhotoViewer(index, (List) itemView.getTag());
    }
}
