package resids;

import com.zalrivik.price.R;

/** Resources read by name. */
public final class ColorIds {
    public static final int inquiry_primary_color_grey_01 = R.color.inquiry_primary_color_grey_01;
/** Colours used by name in the code. */
    public static final int check_feature_checked_text = com.zalrivik.price.R.color.check_feature_checked_text;
    public static final int check_feature_unchecked_text = com.zalrivik.price.R.color.check_feature_unchecked_text;
}
