package resids;

/** Drawables used by name in the code. */
public final class DrawableIds {
    public static final int transparentBackground = android.R.color.transparent;
    public static final int confirm_bg_active = com.zalrivik.price.R.drawable.confirm_bg_active;
    public static final int confirm_bg_inactive = com.zalrivik.price.R.drawable.confirm_bg_inactive;
    public static final int empty_image = com.zalrivik.price.R.drawable.epc_empty_image;
}
