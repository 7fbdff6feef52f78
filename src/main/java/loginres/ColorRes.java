package loginres;

import com.zalrivik.price.R;

/** color resources of the loginres screens. */
public final class ColorRes {
    private ColorRes() {
    }

    public static final int sendCodeDisabled = R.color.user_login_send_code_disabled;
    public static final int sendCodeNormal = R.color.user_login_send_code_normal;
}
