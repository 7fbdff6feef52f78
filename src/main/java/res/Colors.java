package res;

import com.zalrivik.price.R;

/** Colours used by name in the code. */
public final class Colors {
    public static final int quotationBackground = com.zalrivik.price.R.color.quotation_background;
    public static final int count_highlight = com.zalrivik.price.R.color.count_highlight;
}
