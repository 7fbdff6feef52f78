package res;

import com.zalrivik.price.R;

public class IdRes {
    public static final int agreeButton = R.id.cec_agree_button;
    public static final int exitButton = R.id.cec_exit_button;
    public static final int policyContent = R.id.cec_policy_content;
    public static final int policyExtraText = R.id.cec_policy_extra_text;
    public static final int policyTitle = R.id.cec_policy_title;
    public static final int afterSalePolicyContent = R.id.cec_after_sale_policy_content;
    public static final int account_edit = R.id.account_edit;
    public static final int change_pwd_account_next_button = R.id.change_pwd_account_next_button;
    public static final int change_pwd_hint_text = R.id.change_pwd_hint_text;
    public static final int change_pwd_verify_next_button = R.id.change_pwd_verify_next_button;
    public static final int get_verify_code_button = R.id.get_verify_code_button;
    public static final int password_edit = R.id.password_edit;
    public static final int phone_display_text = R.id.phone_display_text;
    public static final int show_password_checkbox = R.id.show_password_checkbox;
    public static final int submit_button = R.id.submit_button;
    public static final int verfify_account_layout = R.id.verfify_account_layout;
    public static final int verfify_code_layout = R.id.verfify_code_layout;
    public static final int verfify_phone_layout = R.id.verfify_phone_layout;
    public static final int verify_code_edit = R.id.verify_code_edit;
    public static final int verify_code_status_text = R.id.verify_code_status_text;
    public static final int btn_submit = R.id.btn_submit;
    public static final int et_code = R.id.et_code;
    public static final int et_phone = R.id.et_phone;
    public static final int tv_get_code = R.id.tv_get_code;
    public static final int messageText = R.id.login_expire_message;
    public static final int passwordContainer = R.id.payment_password_container;
    public static final int passwordDot1 = R.id.payment_password_dot1;
    public static final int passwordDot2 = R.id.payment_password_dot2;
    public static final int passwordDot3 = R.id.payment_password_dot3;
    public static final int passwordDot4 = R.id.payment_password_dot4;
    public static final int passwordDot5 = R.id.payment_password_dot5;
    public static final int passwordDot6 = R.id.payment_password_dot6;
    public static final int prizeImage = R.id.prize_image;
    public static final int prizeDescription = R.id.prize_description;
    public static final int prizeOrderId = R.id.prize_order_id;
    public static final int prizeCreatedDate = R.id.prize_created_date;
    public static final int prizeStatus = R.id.prize_status;
    public static final int prizeUpdatedDate = R.id.prize_updated_date;
    public static final int prizeContact = R.id.prize_contact;
    public static final int prizeStatusHint = R.id.prize_status_hint;
    public static final int prizeAddress = R.id.prize_address;
}
