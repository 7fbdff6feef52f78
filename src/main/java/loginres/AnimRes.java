/*
 * Holds the animation ids of the login screens as constants; ENTER_ANIM and EXIT_ANIM repeat the
 * no-anim and exit ids under other names.
 */
package loginres;

import com.zalrivik.price.R;

/** anim resources of the loginres screens. */
public final class AnimRes {
    private AnimRes() {
    }

    public static final int ec_ui_anim_exit = R.anim.ec_ui_anim_exit;
    public static final int ec_ui_anim_no_anim = R.anim.ec_ui_anim_no_anim;
    public static final int ENTER_ANIM = R.anim.ec_ui_anim_no_anim;
    public static final int EXIT_ANIM = R.anim.ec_ui_anim_exit;
}
