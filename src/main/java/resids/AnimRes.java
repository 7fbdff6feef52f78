package resids;

import com.zalrivik.price.R;

/** Animation ids used by name in the code. */
public final class AnimRes {
    // The share favour panel slides in from and out to the bottom.
    public static final int slideIn = R.anim.detail_show;
    public static final int slideOut = R.anim.detail_hide;
}
