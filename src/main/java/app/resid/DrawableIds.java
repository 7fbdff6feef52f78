/*
 * Drawable ids for the media screens' toasts, loading popups, placeholders and video play icon,
 * each copied from one R.drawable entry.
 */
package app.resid;

import com.zalrivik.price.R;

/** Drawables of the media screens. */
public final class DrawableIds {
    public static final int toastIconStatus1 = R.drawable.cass_toast_success;
    public static final int toastIconStatus2 = R.drawable.cass_toast_fail;
    public static final int loadingBgNoMessage = R.drawable.cass_loading_bg_small;
    public static final int loadingBgWithMessage = R.drawable.cass_loading_bg;
    /**
     * placeholder, image_empty and image_default all hold the same drawable id, so pointing one of
     * them at another picture needs only that field changed.
     */
    public static final int placeholder = R.drawable.uikit_icon_cec_place_holder_square;
    public static final int video_play = R.drawable.cass_video_play;
    public static final int image_empty = R.drawable.uikit_icon_cec_place_holder_square;
    public static final int image_default = R.drawable.uikit_icon_cec_place_holder_square;
    public static final int loadingAnimation = R.drawable.cass_loading_animation;
}
