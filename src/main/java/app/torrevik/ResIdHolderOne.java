package app.torrevik;

/**
 * Holds one fixed integer constant in a public static field.
 */
final public class ResIdHolderOne {
    static public final int resId = 0x7f01001c;
}
