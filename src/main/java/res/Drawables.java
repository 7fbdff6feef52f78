package res;

import com.zalrivik.price.R;

/** Drawables used by name in the code. */
public final class Drawables {
    public static final int bg_tips_above = com.zalrivik.price.R.drawable.bg_tips_above;
    public static final int ic_remark_hint = com.zalrivik.price.R.drawable.ic_remark_hint;
}
