/*
 * Holds one global mutable boolean flag for React Native code.
 */
package app.reactnative;

public class RuntimeFlags {
    public static boolean enabled;
}
