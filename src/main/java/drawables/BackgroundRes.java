package drawables;

import com.zalrivik.price.R;

/** Background drawables read by id (the stock-up needs rows). */
public final class BackgroundRes {
    public static final int remarkBackground = R.drawable.stock_up_remark_bg;
}
