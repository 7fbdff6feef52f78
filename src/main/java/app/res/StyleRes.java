package app.res;

/**
 * Compile-time constant; callers hold their own copy of the value.
 */
public final class StyleRes {
    public static final int styleRes = 2132082701;
}
