/*
 * Copies string ids from R. permission_denied holds the same id as StringRes.permissionDenied, so
 * both names reach the same string.
 */
package resources;

import com.zalrivik.price.R;

public class StringResources {
    public static final int currencySymbol = R.string.currencySymbol;
    public static final int permission_denied = R.string.permission_denied;
    public static final int title = R.string.title;
    public static final int vinCountFormat = R.string.vinCountFormat;
}
