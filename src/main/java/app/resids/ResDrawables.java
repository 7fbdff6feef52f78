package app.resids;

import com.zalrivik.price.R;

/** Drawable ids of the hidden-quotes rows: the fold/unfold arrows and the last row's background. */
public final class ResDrawables {
    public static final int upArrow = R.drawable.ic_arrow_up;
    public static final int moreArrow = R.drawable.ic_arrow_down;
    public static final int upArrowSpan = R.drawable.ic_arrow_up;
    public static final int moreArrowSpan = R.drawable.ic_arrow_down;
    public static final int lastItemBackground = R.drawable.bg_last_item;
}
