/*
 * Colour ids for link and policy text, the green button states, a grey, an orange, and enabled and
 * disabled text, exposed as int constants.
 */
package res;

import com.zalrivik.price.R;

public class ColorRes {
    public static final int linkColor = R.color.cec_link_color;
    public static final int policyTextColor = R.color.cec_policy_text_color;
    public static final int btn_enable_green = R.color.btn_enable_green;
    public static final int btn_unable_green = R.color.btn_unable_green;
    public static final int color_grey_666666 = R.color.color_grey_666666;
    public static final int font_orange = R.color.font_orange;
    /**
     * text_disabled is the same colour resource that ColorIds.CHECK_DISABLED names.
     */
    public static final int text_disabled = R.color.text_disabled;
    public static final int text_enabled = R.color.text_enabled;
}
