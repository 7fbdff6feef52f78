package app.reactnative;

/**
 * Fixed color resource id.
 */
public final class ColorResources {

    /**
     * Compile-time constant, inlined into callers, so they need recompiling after a change.
     */
    public final static int colorId = 2131099896;
}
