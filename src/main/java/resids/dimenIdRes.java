package resids;

import com.zalrivik.price.R;

/** Dimension resources used by name in the code. */
public final class dimenIdRes {
    public static final int arrowPadding = R.dimen.arrowPadding;
}
