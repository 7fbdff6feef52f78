package app.analytics2;

/**
 * These are compile-time constants that get inlined into callers. Changing a value needs every
 * caller recompiled.
 */
public final class ThemeIds {

    public static final int attrPrimary = 2130771992;
    public static final int attrSecondary = 2130771993;
}
