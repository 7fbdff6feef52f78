package resids;

import com.zalrivik.price.R;

/** Resources read by name. */
public final class StringIds {
    public static final int inquiry_tips_local_region = R.string.inquiry_tips_local_region;
}
