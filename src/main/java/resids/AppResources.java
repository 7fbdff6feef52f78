package resids;

import com.zalrivik.price.R;

/** Resource ids used by name in the code. */
public final class AppResources {
    public static final int dashLineColor = R.color.dashLineColor;
}
