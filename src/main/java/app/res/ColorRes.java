package app.res;

import com.zalrivik.price.R;

/** Colour ids used by name in the code. */
public final class ColorRes {
    public static final int detail_text_color = R.color.detail_text_color;
    public static final int dialog_negative_alt_text = R.color.dialog_negative_alt_text;
    public static final int dialog_positive_alt_text = R.color.dialog_positive_alt_text;
}
