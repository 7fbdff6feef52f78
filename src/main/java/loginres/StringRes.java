/*
 * Holds the string resource ids of the login screens as int constants taken from R.string. The
 * ec_user constants keep their resource names. getVerifyCode and login rename user_login
 * resources. The upper-case constants mirror resources whose own names are upper case.
 */
package loginres;

import com.zalrivik.price.R;

/** string resources of the loginres screens. */
public final class StringRes {
    private StringRes() {
    }

    /**
     * Each ec_user constant has exactly the same name as its string resource.
     */
    public static final int ec_user_cancel = R.string.ec_user_cancel;
    public static final int ec_user_cancel_title = R.string.ec_user_cancel_title;
    public static final int ec_user_code_login = R.string.ec_user_code_login;
    public static final int ec_user_confirm = R.string.ec_user_confirm;
    public static final int ec_user_goto_set_password = R.string.ec_user_goto_set_password;
    public static final int ec_user_texth4 = R.string.ec_user_texth4;
    public static final int ec_user_texth5 = R.string.ec_user_texth5;
    public static final int ec_user_texth6 = R.string.ec_user_texth6;
    public static final int ec_user_texth7 = R.string.ec_user_texth7;
    /**
     * These two rename user_login_ resources to shorter camel-case names.
     */
    public static final int getVerifyCode = R.string.user_login_get_verify_code;
    public static final int login = R.string.user_login_login;
    /**
     * Each switch string has a companion _DESC resource with the same stem.
     */
    public static final int SWITCH_TO_PASSWORD_LOGIN = R.string.SWITCH_TO_PASSWORD_LOGIN;
    public static final int SWITCH_TO_PASSWORD_LOGIN_DESC = R.string.SWITCH_TO_PASSWORD_LOGIN_DESC;
    public static final int SWITCH_TO_VERIFY_CODE_LOGIN = R.string.SWITCH_TO_VERIFY_CODE_LOGIN;
    public static final int SWITCH_TO_VERIFY_CODE_LOGIN_DESC = R.string.SWITCH_TO_VERIFY_CODE_LOGIN_DESC;
    public static final int COUNTDOWN_FORMAT = R.string.COUNTDOWN_FORMAT;
    /**
     * The title, the message and the two button texts are four separate resources.
     */
    public static final int TITLE_TEXT = R.string.TITLE_TEXT;
    public static final int MESSAGE_TEXT = R.string.MESSAGE_TEXT;
    public static final int NEGATIVE_BUTTON_TEXT = R.string.NEGATIVE_BUTTON_TEXT;
    public static final int POSITIVE_BUTTON_TEXT = R.string.POSITIVE_BUTTON_TEXT;
}
