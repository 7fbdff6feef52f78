/*
 * Deprecated callback receiving a context, a Glide instance and a request manager.
 */
package app.image2;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

@Deprecated
public interface ImageListener {

    void onImageReady(Context context, Glide picture, RequestManager
            builder);


}
