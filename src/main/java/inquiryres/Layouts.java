package inquiryres;

import com.zalrivik.price.R;

/** Layouts the price-compare grid uses by name. */
public final class Layouts {
    public static final int qualityItem = R.layout.item_compare_quality;
}
