/*
 * Glide target that shows a bitmap and then resizes the ImageView width so the bitmap keeps its
 * aspect ratio at the height given by dp2px(13). A null bitmap clears the image and leaves the
 * width alone.
 */
package app.image3;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velrovex.base.util.DensityUtil;
import com.bumptech.glide.request.target.ImageViewTarget;

public class BitmapImageTarget extends ImageViewTarget<Bitmap>{
    public final ImageView imageView;
    public BitmapImageTarget(ImageView imageView) {
        super(imageView);
        this.imageView = imageView;
    }
    @Override
    public void setResource(Bitmap bitmap) {
        view.setImageBitmap(bitmap);
        if(bitmap == null){
            return;
        }
        // width is scaled so the bitmap keeps its aspect ratio at a fixed 13dp height
        float imageH = (float) ((int) DensityUtil.dp2px(13) * 0.1);

        int imageW = bitmap.getWidth();

        int oldImageH = bitmap.getHeight();
        // The two 0.1 factors cancel. If dp2px(13) gives 39 and the bitmap is 120x60, rate is
        // 3.9/6.0 = 0.65 and the width becomes 78.
        float rateWidth = imageH / (float) (oldImageH * 0.1) ;
        int imageWidth = (int) (imageW * rateWidth);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = imageWidth;
        imageView.setLayoutParams(layoutParams);
    }
}
