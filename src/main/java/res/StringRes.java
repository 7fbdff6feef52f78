/*
 * String ids for the privacy policy dialog, account safety, phone binding, the verification-code
 * countdown, password rules, lottery details, a contact dialog, a failed company query and the
 * garage map's empty state, gathered in one class so code can read them by name.
 */
package res;

import com.zalrivik.price.R;

public class StringRes {
    public static final int policyUpdateContent = R.string.cec_policy_update_content;
    public static final int policyUpdateTitle = R.string.cec_policy_update_title;
    public static final int privacyAgreeText = R.string.cec_privacy_agree_text;
    public static final int privacyExitText = R.string.cec_privacy_exit_text;
    public static final int privacyPolicyBrief = R.string.cec_privacy_policy_brief;
    public static final int account_safe = R.string.account_safe;
    public static final int assure_account = R.string.assure_account;
    public static final int can_set_pwd_hint = R.string.can_set_pwd_hint;
    /**
     * The countdown texts are split into a prefix string and a format string, and they are
     * separate resources.
     */
    public static final int get_code_countdown_prefix = R.string.get_code_countdown_prefix;
    /**
     * get_verity_code and get_verify_code are two different string resources despite their
     * near-identical names. Check which one a screen reads before changing either.
     */
    public static final int get_verity_code = R.string.get_verity_code;
    public static final int has_sent = R.string.has_sent;
    public static final int input_password_hint = R.string.input_password_hint;
    public static final int invalid_password_toast = R.string.invalid_password_toast;
    public static final int password_rule_hint = R.string.password_rule_hint;
    public static final int bind_phone_success = R.string.bind_phone_success;
    public static final int countdown_format = R.string.countdown_format;
    public static final int get_verify_code = R.string.get_verify_code;
    /**
     * From this line on, most names differ from their resource names. For example,
     * phoneNumberInvalid is ui_account_phone_number_error, so look up the resource before editing
     * the text.
     */
    public static final int phoneNumberInvalid = R.string.ui_account_phone_number_error;
    public static final int lotteryDetailTitle = R.string.user_lottery_detail_title;
    public static final int dateTimeFormat = R.string.user_lottery_date_time_format;
    public static final int prizeCancelledHint = R.string.user_lottery_cancelled_hint;
    public static final int prizeNotProvided = R.string.user_lottery_not_provided;
    /**
     * The contact dialog's phone text comes from two separate strings, a prefix and a suffix.
     */
    public static final int PHONE_PREFIX = R.string.user_contact_phone_prefix;
    public static final int PHONE_SUFFIX = R.string.user_contact_phone_suffix;
    public static final int TITLE = R.string.user_contact_title;
    public static final int CONFIRM = R.string.user_contact_confirm;
    public static final int companyQueryFailed = R.string.companyQueryFailed;
    /**
     * emptyTitle is the same string as ResStrings.emptyTitle and TextRes.empty_title.
     */
    public static final int emptyTitle = R.string.garage_map_empty_title;
}
