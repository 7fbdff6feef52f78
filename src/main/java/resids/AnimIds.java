package resids;

import com.zalrivik.price.R;

/** Enter and exit animations of the inquiry remark float. */
public final class AnimIds {
    private AnimIds() {
    }

    public static final int floatIn = R.anim.float_in;
    public static final int floatOut = R.anim.float_out;
}
