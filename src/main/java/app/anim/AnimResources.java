/*
 * Holds the enter and exit slide animation ids as static constants.
 */
package app.anim;

import com.zalrivik.price.R;

public class AnimResources {
    public static final int enterAnim = R.anim.cec_slide_in_right;
    public static final int exitAnim = R.anim.cec_slide_out_left;
}
