/*
 * Holds three fixed integer constants that other code refers to by name.
 */
package app.resid;

public final class StringIds2 {
    public static final int id_7f1300f8 = 2131951864;
    public static final int id_7f13026f = 2131952239;
    public static final int id_7f130271 = 2131952241;
}
