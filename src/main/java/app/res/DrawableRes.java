package app.res;

import com.zalrivik.price.R;

/** Drawable ids used by name in the code. */
public final class DrawableRes {
    public static final int dialog_negative_alt_bg = R.drawable.dialog_negative_alt_bg;
    public static final int dialog_positive_alt_bg = R.drawable.dialog_positive_alt_bg;

    private DrawableRes() {
    }
}
