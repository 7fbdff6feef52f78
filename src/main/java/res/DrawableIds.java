package res;

import com.zalrivik.price.R;

/** Drawables of the loading dialog. */
public final class DrawableIds {
    public static final int withMessage = R.drawable.loading_with_message;
    public static final int withoutMessage = R.drawable.loading_without_message;
    public static final int empty_image = R.drawable.epc_empty_image;
}
