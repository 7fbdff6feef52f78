package app.res;

import com.zalrivik.price.R;

/** Layout ids used by name in the code. */
public final class LayoutRes {
    public static final int dialog_prompt = R.layout.dialog_prompt;

    private LayoutRes() {
    }
}
