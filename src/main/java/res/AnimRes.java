package res;

import com.zalrivik.price.R;

public class AnimRes {
    public static final int activityCloseExit = R.anim.cec_activity_close_exit;
}
