package resids;

import com.zalrivik.price.R;

/** Resources read by name. */
public final class DimenIds {
    public static final int inquiry_mutual_space_4 = R.dimen.inquiry_mutual_space_4;
}
