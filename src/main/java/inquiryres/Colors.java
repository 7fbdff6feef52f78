package inquiryres;

import com.zalrivik.price.R;

/** Colours the price-compare grid uses by name. */
public final class Colors {
    public static final int titleColor = R.color.text_title;
}
