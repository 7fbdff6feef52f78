package res;

import com.zalrivik.price.R;

public class LayoutRes {
    public static final int privacyPolicyDialog = R.layout.cec_privacy_policy_dialog;
    public static final int afterSalePolicyDialog = R.layout.cec_after_sale_policy_dialog;
}
