package resids;

import com.zalrivik.price.R;

/** Show and hide animations of the quotation list's floating header. */
public final class AnimationRes {
    private AnimationRes() {
    }

    public static final int view_show = R.anim.view_show;
    public static final int view_hide = R.anim.view_hide;
}
