package app.torrevik;

/**
 * Holds three fixed integer constants in public static fields.
 */
final public class ResIdHolderThree {
    static public final int resId1 = 0x7f120046;
    static public final int resId2 = 0x7f120048;
    static public final int resId3 = 0x7f1205fc;
}
