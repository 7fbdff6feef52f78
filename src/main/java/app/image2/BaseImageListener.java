/*
 * Gives ImageListener an empty onImageReady, so subclasses override it only when they need the
 * callback.
 */
package app.image2;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public abstract class BaseImageListener implements ImageListener {

    @Override
    public void onImageReady(Context context, Glide picture, RequestManager
            builder) {
    }
}
