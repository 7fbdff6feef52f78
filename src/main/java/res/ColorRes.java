package res;

import com.zalrivik.price.R;

public class ColorRes {
    public static final int linkColor = R.color.cec_link_color;
    public static final int policyTextColor = R.color.cec_policy_text_color;
}
