package app.resids;

import com.zalrivik.price.R;

/** String ids of the hidden-quotes rows: the fold and show-more labels. */
public final class ResStrings {
    public static final int showUpText = R.string.showUpText;
    public static final int showMoreText = R.string.showMoreText;
    public static final int showUpTextSpan = R.string.showUpTextSpan;
    public static final int showMoreTextSpan = R.string.showMoreTextSpan;
}
