package app.resids;

/** Resource ids read by name. */
public final class DrawableRes {
    public static final int selector_bought_checkbox = com.zalrivik.price.R.drawable.selector_bought_checkbox;
}
