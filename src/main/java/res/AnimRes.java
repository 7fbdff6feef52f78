/*
 * Animation ids for activity transitions, exposed as int constants so code can read them by name.
 */
package res;

import com.zalrivik.price.R;

public class AnimRes {
    public static final int activityCloseExit = R.anim.cec_activity_close_exit;
    public static final int slide_left_in = R.anim.slide_left_in;
    public static final int slide_right_out = R.anim.slide_right_out;
    /**
     * back_enter and back_exit are aliases of slide_left_in and slide_right_out, so each pair
     * gives the same animation.
     */
    public static final int back_enter = R.anim.slide_left_in;
    public static final int back_exit = R.anim.slide_right_out;
}
