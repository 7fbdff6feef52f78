package app.res;

import com.zalrivik.price.R;

/** Colour ids used by name in the code. */
public final class ColorRes {
    public static final int detail_text_color = R.color.detail_text_color;
}
