package common;

import com.zalrivik.price.R;

/** String resource ids used by name in the code. */
public final class StringResources {
    public static final int discountPricePrefix = R.string.discountPricePrefix;
}
