package app.torrevik;

/**
 * Holds one fixed integer constant in a public static field.
 */
final public class ResIdHolderFour {
    static public final int resId = 0x7f1300fa;
}
