package app.resid;

import com.zalrivik.price.R;

/** Colour ids used by name in the code. */
public final class ColorIds {
    public static final int divider = R.color.divider_line;
}
