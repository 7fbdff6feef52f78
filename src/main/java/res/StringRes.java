package res;

import com.zalrivik.price.R;

public class StringRes {
    public static final int policyUpdateContent = R.string.cec_policy_update_content;
    public static final int policyUpdateTitle = R.string.cec_policy_update_title;
    public static final int privacyAgreeText = R.string.cec_privacy_agree_text;
    public static final int privacyExitText = R.string.cec_privacy_exit_text;
    public static final int privacyPolicyBrief = R.string.cec_privacy_policy_brief;
}
