package app.resids;

/** Dimension ids used by name in the code. */
public final class DimenRes {
    public static final int couponArrowPadding = com.zalrivik.price.R.dimen.coupon_icon_padding;
}
