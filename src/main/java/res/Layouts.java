package res;

/** Resource ids read by name. */
public final class Layouts {
    public static final int cec_item_coupon = com.zalrivik.price.R.layout.cec_item_coupon;
}
