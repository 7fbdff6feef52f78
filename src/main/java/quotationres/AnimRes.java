package quotationres;

import com.zalrivik.price.R;

/** Animation ids used by name in the code. */
public final class AnimRes {
    public static final int scroll_in = R.anim.scroll_in;
    public static final int scroll_out = R.anim.scroll_out;
}
