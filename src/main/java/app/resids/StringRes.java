package app.resids;

import com.zalrivik.price.R;

/** String ids used by name in the code. */
public final class StringRes {
    public static final int count_format = R.string.count_format;
    public static final int item_description_prefix = R.string.item_description_prefix;
}
