package com.velrovex.base.image;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.GenericDraweeView;

/**
 * Image view that loads an image from a URL or URI string through Fresco's pipeline. The URI of
 * the last request is kept; nothing is loaded while Fresco is not initialized.
 */
public class CECImageUrlView extends GenericDraweeView {

    private Uri imageUri;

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
        setImageUri(TextUtils.isEmpty(url) ? null : Uri.parse(url));
    }

    public void setImageUri(String uri) {
        setImageUrl(uri);
    }

    public void setImageUri(Uri uri) {
        imageUri = uri;
        if (!Fresco.hasBeenInitialized()) {
            return;
        }
        setController(Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setOldController(getController())
                .build());
    }

    public Uri getImageUri() {
        return imageUri;
    }
}
