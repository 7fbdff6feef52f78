package app.reactnative;

/**
 * Fixed resource id.
 */
public final class StyleResources {
    /**
     * Compile-time constant, inlined into callers, so they need recompiling after a change.
     */
    public static final int styleId = 2130772034;
}
