package resids;

import com.zalrivik.price.R;

/** Colours used by name in the code. */
public final class ColorIds {
    public static final int check_feature_checked_text = com.zalrivik.price.R.color.check_feature_checked_text;
    public static final int check_feature_unchecked_text = com.zalrivik.price.R.color.check_feature_unchecked_text;
}
