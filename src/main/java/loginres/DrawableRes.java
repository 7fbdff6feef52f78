/*
 * Holds drawable resource ids of the login screens as constants.
 */
package loginres;

import com.zalrivik.price.R;

/** drawable resources of the loginres screens. */
public final class DrawableRes {
    private DrawableRes() {
    }

    public static final int ec_ui_shape_gradient_blue_round_large = R.drawable.ec_ui_shape_gradient_blue_round_large;
    public static final int ec_ui_shape_login_mobile_box = R.drawable.ec_ui_shape_login_mobile_box;
    /**
     * The focused and normal input backgrounds are two separate drawables that form a pair.
     */
    public static final int inputBackgroundFocused = R.drawable.user_login_input_focused;
    public static final int inputBackgroundNormal = R.drawable.user_login_input_normal;
}
