package resources;

import com.zalrivik.price.R;

/** Animations of the payment callback screens. */
public final class AnimIds {
    private AnimIds() {
    }

    public static final int animNone = R.anim.ec_ui_anim_no_anim;
}
