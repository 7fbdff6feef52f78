/*
 * Collects the view ids of the login screens as int constants copied from the app's R.id class.
 * The lower-case constants keep the ids' own resource names. The upper-case ones give short names
 * to ids whose resource names carry a garage_login prefix. The class only holds constants and is
 * never instantiated.
 */
package loginres;

import com.zalrivik.price.R;

/** id resources of the loginres screens. */
public final class IdRes {
    /**
     * Private so the class serves only as a holder of constants.
     */
    private IdRes() {
    }

    /**
     * From here down to verifyCodeSwitch, each constant has the same name as its resource,
     * including spellings such as et_acount.
     */
    public static final int agreementCheckBox = R.id.agreementCheckBox;
    public static final int agreementContainer = R.id.agreementContainer;
    public static final int btn_login = R.id.btn_login;
    public static final int cbox_show_password = R.id.cbox_show_password;
    public static final int closeButton = R.id.closeButton;
    public static final int countdownHint = R.id.countdownHint;
    public static final int countdownText = R.id.countdownText;
    public static final int et_acount = R.id.et_acount;
    public static final int et_password = R.id.et_password;
    public static final int formContainer = R.id.formContainer;
    /**
     * loginButton and LOGIN_BUTTON further down point at two different ids (R.id.loginButton and
     * R.id.garage_login_login_button), so one cannot stand in for the other.
     */
    public static final int loginButton = R.id.loginButton;
    public static final int passwordContainer = R.id.passwordContainer;
    public static final int passwordInput = R.id.passwordInput;
    public static final int passwordLoginEntry = R.id.passwordLoginEntry;
    public static final int passwordSwitch = R.id.passwordSwitch;
    public static final int passwordViewLL = R.id.passwordViewLL;
    public static final int phoneContainer = R.id.phoneContainer;
    public static final int phoneNumberInput = R.id.phoneNumberInput;
    public static final int privacyPolicyLink = R.id.privacyPolicyLink;
    public static final int rootLayout = R.id.rootLayout;
    public static final int sendCodeButton = R.id.sendCodeButton;
    public static final int serviceTermsLink = R.id.serviceTermsLink;
    public static final int tv_forget_password = R.id.tv_forget_password;
    public static final int userAgreementLink = R.id.userAgreementLink;
    public static final int usernameViewLL = R.id.usernameViewLL;
    public static final int verifyCodeContainer = R.id.verifyCodeContainer;
    public static final int verifyCodeInput = R.id.verifyCodeInput;
    public static final int verifyCodeSwitch = R.id.verifyCodeSwitch;
    /**
     * From here on, each upper-case constant names an id whose resource name starts with
     * garage_login_ and ends in the same words in lower case.
     */
    public static final int SCROLL_VIEW = R.id.garage_login_scroll_view;
    public static final int SWITCH_LOGIN_BUTTON = R.id.garage_login_switch_login_button;
    public static final int REGISTER_BUTTON = R.id.garage_login_register_button;
    public static final int PHONE_LOGIN_VIEW = R.id.garage_login_phone_login_view;
    public static final int ACCOUNT_LOGIN_VIEW = R.id.garage_login_account_login_view;
    public static final int LOGO_IMAGE = R.id.garage_login_logo_image;
    public static final int BACK_BUTTON = R.id.garage_login_back_button;
    public static final int PHONE_NUMBER_EDIT = R.id.garage_login_phone_number_edit;
    public static final int VERIFY_CODE_EDIT = R.id.garage_login_verify_code_edit;
    public static final int GET_CODE_BUTTON = R.id.garage_login_get_code_button;
    public static final int TIP_TEXT = R.id.garage_login_tip_text;
    public static final int LOGIN_BUTTON = R.id.garage_login_login_button;
    public static final int PHONE_INPUT_CONTAINER = R.id.garage_login_phone_input_container;
    public static final int CODE_INPUT_CONTAINER = R.id.garage_login_code_input_container;
}
