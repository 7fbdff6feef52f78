package app.reactnative;

/**
 * Fixed string resource ids.
 */
public final class StringResources {
    /**
     * Compile-time constants, inlined into callers, so they need recompiling after a change.
     */
    public final static int textIdPrimary = 2131952241;

    public final static int textIdSecondary = 2131952243;
}
