package resids;

import com.zalrivik.price.R;

/** Resources read by name. */
public final class ColorIds {
    public static final int inquiry_primary_color_grey_01 = R.color.inquiry_primary_color_grey_01;
}
