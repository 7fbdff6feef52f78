package cropres;

import com.zalrivik.price.R;

/** Dimensions of the crop screen's overlay. */
public final class DimenIds {
    public static final int cropFrameStrokeWidth = R.dimen.cass_crop_frame_stroke;
}
