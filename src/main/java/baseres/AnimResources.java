/*
 * Holds the anim id of the hold transition for code that refers to it by name.
 */
package baseres;

import com.zalrivik.price.R;

public class AnimResources {
    public static final int transitionAnim = R.anim.cec_anim_hold;
}
