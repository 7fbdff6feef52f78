package cropres;

import com.zalrivik.price.R;

/** Colours of the crop screen's overlay. */
public final class ColorIds {
    public static final int dimmed = R.color.cass_crop_dimmed;
    public static final int cropFrame = R.color.cass_crop_frame;
}
