package app.resids;

import com.zalrivik.price.R;

/** Colour ids of the hidden-quotes rows ("还有N条…报价"): the count and part-type highlights. */
public final class ResColors {
    public static final int highlight = R.color.highlight;
    public static final int highlightSpan = R.color.highlight;
    public static final int highlightAlt = R.color.highlight;
}
