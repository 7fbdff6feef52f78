package app.beanresids;

import com.zalrivik.price.R;

/** Resource ids used by name in the code. */
public final class ViewIds {
    public static final int beanName = R.id.beanName;
    public static final int beanIcon = R.id.beanIcon;
}
