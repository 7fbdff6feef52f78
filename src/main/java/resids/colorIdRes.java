package resids;

import com.zalrivik.price.R;

/** Colour resources used by name in the code. */
public final class colorIdRes {
    public static final int qualityEmptyText = R.color.qualityEmptyText;
    public static final int qualitySelectedText = R.color.qualitySelectedText;
}
