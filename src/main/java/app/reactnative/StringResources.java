package app.reactnative;

import com.zalrivik.price.R;

/**
 * Fixed string resource ids.
 */
public final class StringResources {
    /**
     * Compile-time constants, inlined into callers, so they need recompiling after a change.
     */
    public final static int textIdPrimary = 2131952241;

    public final static int textIdSecondary = 2131952243;

    /** Hint under the VIN input; its one argument is the number of characters typed. */
    public final static int vinHintFormat = R.string.rn_vin_hint_format;
}
