package app.beanresids;

import com.zalrivik.price.R;

/** Resource ids used by name in the code. */
public final class StringIds {
    public static final int beanNameDescription = R.string.beanNameDescription;
    public static final int beanIconDescription = R.string.beanIconDescription;
}
