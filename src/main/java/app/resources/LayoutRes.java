package app.resources;

import com.zalrivik.price.R;

/** Layout ids used by name in the code. */
public final class LayoutRes {
    public static final int cecCashDiscountView = R.layout.cec_cash_discount_view;
    public static final int circleImage = R.layout.cec_circle_image;
}
