package inquiryres;

import com.zalrivik.price.R;

/** Drawables the price-compare grid uses by name. */
public final class Drawables {
    public static final int qualityItemBackground = R.drawable.bg_compare_quality_item;
    public static final int emptySearchImage = R.drawable.bg_search_empty;
}
