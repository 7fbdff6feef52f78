package com.velrovex.base.image;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Fresco image view that takes its image as a URL or URI string.
 */
public class CECImageUrlView extends SimpleDraweeView {

    /** The URL or URI string last shown, or null before one is set. */
    private String imageUri;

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
        imageUri = url;
        setImageURI(url);
    }

    public void setImageUri(String uri) {
        imageUri = uri;
        setImageURI(uri);
    }

    public void setImageUri(Uri uri) {
        imageUri = uri == null ? null : uri.toString();
        setImageURI(uri);
    }

    public String getImageUri() {
        return imageUri;
    }
}
