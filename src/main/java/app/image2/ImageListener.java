package app.image2;

import android.content.Context;

import com.bumptech.glide.c_2;
import com.bumptech.glide.j_2;

/**
 * Deprecated; BaseImageListener offers an empty implementation to extend.
 */
@Deprecated
public interface ImageListener {

    void onImageReady(Context context, c_2 picture, j_2 
            builder);


}
