/*
 * Wraps an image-upload bean as a list row that reports item type 3 to a multi-type adapter.
 */
package app.inquiry.model;

import com.velrovex.platform.uikit.imageupload.bean.CECImageUploadBean;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class ImageItem  implements MultiItemEntity, Serializable {

    /**
     * Public, and also returned by getImageUpload, so both paths reach the same stored reference.
     */
    public CECImageUploadBean     mCECImageUploadBean;

    public ImageItem(CECImageUploadBean cecImageUploadBean) {
        mCECImageUploadBean = cecImageUploadBean;
    }

    public CECImageUploadBean getImageUpload() {
        return mCECImageUploadBean;
    }

    @Override
    public int getItemType() {
        return 3;
    }
}
