package com.velrovex.base.image;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Fresco image view that takes its image as a URL or URI string.
 */
public class CECImageUrlView extends SimpleDraweeView {

    public CECImageUrlView(Context context) {
        super(context);
    }

    public CECImageUrlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CECImageUrlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageUrl(String url) {
        setImageURI(url);
    }

    public void setImageUri(String uri) {
        setImageURI(uri);
    }

    public void setImageUri(Uri uri) {
        setImageURI(uri);
    }
}
