package loginres;

import com.zalrivik.price.R;

/** layout resources of the loginres screens. */
public final class LayoutRes {
    private LayoutRes() {
    }

    public static final int activityUserLogin = R.layout.activity_user_login;
    public static final int activity_account_login = R.layout.activity_account_login;
}
