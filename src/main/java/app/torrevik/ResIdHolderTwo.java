package app.torrevik;

/**
 * Holds two fixed integer constants in public static fields.
 */
final public class ResIdHolderTwo {
     static public final int resId1 = 0x7f0d002a;
     static public final int resId2 = 0x7f0d02a4;
}
