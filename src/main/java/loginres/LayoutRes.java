/*
 * Holds the layout ids of the login screens as constants; the upper-case names stand for layouts
 * whose resource names differ from them.
 */
package loginres;

import com.zalrivik.price.R;

/** layout resources of the loginres screens. */
public final class LayoutRes {
    private LayoutRes() {
    }

    public static final int activityUserLogin = R.layout.activity_user_login;
    public static final int activity_account_login = R.layout.activity_account_login;
    public static final int ACTIVITY_LOGIN = R.layout.user_activity_garage_login;
    public static final int PHONE_NUMBER_LOGIN_VIEW = R.layout.user_phone_number_login_view;
}
