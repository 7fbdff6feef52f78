/*
 * Exposes fixed integer resource IDs and the CusDialog style ID as constants.
 */
package app.res;

public final class StringRes {
    public static final int promptTextRes = 2131952239;
    public static final int confirmTextRes = 2131952241;
    public static final int cancelTextRes = 2131952482;
    public static final int CusDialog = com.zalrivik.price.R.style.CusDialog;
}
