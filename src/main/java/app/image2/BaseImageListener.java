package app.image2;

import android.content.Context;

import com.bumptech.glide.c_2;
import com.bumptech.glide.j_2;

/**
 * No-op default, so subclasses override onImageReady only when they need it.
 */
public abstract class BaseImageListener implements ImageListener {

    @Override
    public void onImageReady(Context context, c_2 picture, j_2 
            builder) {
    }
}
