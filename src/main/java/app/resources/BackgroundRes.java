package app.resources;

import com.zalrivik.price.R;

/** Colours of the inquiry grid's cells and dividers. */
public final class BackgroundRes {
    public static final int backgroundColor = R.color.inquiry_grid_background;
    public static final int dividerColor = R.color.inquiry_grid_divider;
}
