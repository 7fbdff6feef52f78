package res;

import com.zalrivik.price.R;

public class IdRes {
    public static final int agreeButton = R.id.cec_agree_button;
    public static final int exitButton = R.id.cec_exit_button;
    public static final int policyContent = R.id.cec_policy_content;
    public static final int policyExtraText = R.id.cec_policy_extra_text;
    public static final int policyTitle = R.id.cec_policy_title;
    public static final int afterSalePolicyContent = R.id.cec_after_sale_policy_content;
}
