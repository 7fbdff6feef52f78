// Stand-in for PhotoDraweeView (me.relex:photodraweeview), which no registry serves: a Fresco
// SimpleDraweeView that reports taps to an OnPhotoTapListener (as fractions of the view) and
// keeps the image size given to update(); it does not zoom.
package me.relex.photodraweeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.facebook.drawee.view.SimpleDraweeView;

public class PhotoDraweeView extends SimpleDraweeView {
    private OnPhotoTapListener photoTapListener;
    private int imageWidth;
    private int imageHeight;

    public PhotoDraweeView(Context context) {
        super(context);
    }

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
        setClickable(listener != null);
    }

    public OnPhotoTapListener getOnPhotoTapListener() {
        return photoTapListener;
    }

    /** The size of the image shown, once it is known. */
    public void update(int imageInfoWidth, int imageInfoHeight) {
        imageWidth = imageInfoWidth;
        imageHeight = imageInfoHeight;
        requestLayout();
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && photoTapListener != null) {
            float x = getWidth() == 0 ? 0f : event.getX() / getWidth();
            float y = getHeight() == 0 ? 0f : event.getY() / getHeight();
            photoTapListener.onPhotoTap(this, x, y);
        }
        return super.onTouchEvent(event);
    }
}
