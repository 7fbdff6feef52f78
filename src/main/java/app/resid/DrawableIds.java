package app.resid;

import com.zalrivik.price.R;

/** Drawables of the media screens. */
public final class DrawableIds {
    public static final int toastIconStatus1 = R.drawable.cass_toast_success;
    public static final int toastIconStatus2 = R.drawable.cass_toast_fail;
    public static final int loadingBgNoMessage = R.drawable.cass_loading_bg_small;
    public static final int loadingBgWithMessage = R.drawable.cass_loading_bg;
    public static final int loadingAnimation = R.drawable.cass_loading_animation;
}
