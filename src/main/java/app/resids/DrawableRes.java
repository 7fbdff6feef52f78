package app.resids;

/** Resource ids read by name. */
public final class DrawableRes {
    public static final int selector_bought_checkbox = com.zalrivik.price.R.drawable.selector_bought_checkbox;
    public static final int VC_DRAWABLE_ARROW_DOWN = com.zalrivik.price.R.drawable.vc_drawable_arrow_down;
    public static final int VC_DRAWABLE_ARROW_UP = com.zalrivik.price.R.drawable.vc_drawable_arrow_up;
}
