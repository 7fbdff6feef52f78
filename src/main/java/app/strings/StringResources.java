/*
 * Holds the string id of the login-expired message for code that refers to it by name.
 */
package app.strings;

import com.zalrivik.price.R;

public class StringResources {
    public static final int LOGIN_EXPIRED = R.string.login_expired;
}
