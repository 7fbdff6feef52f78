/*
 * Holds the string ids of the permission prompt's default message and close button.
 */
package baseres;

import com.zalrivik.price.R;

public class StringResources {
    public static final int defaultMessage = R.string.permission_default_message;
    public static final int buttonClose = R.string.permission_button_close;
}
