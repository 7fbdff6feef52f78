/*
 * Copies drawable ids from R under shorter camel-case names: each field drops the publish_ prefix,
 * so radioSelected points at publish_radio_selected.
 */
package resids;

import com.zalrivik.price.R;

/** Drawable resources used by name in the code. */
public final class drawableIdRes {
    public static final int radioSelected = R.drawable.publish_radio_selected;
    public static final int radioUnselected = R.drawable.publish_radio_unselected;
    public static final int qualityArrow = R.drawable.publish_quality_arrow;
    public static final int arrowRight = R.drawable.publish_arrow_right;
}
