/*
 * Drawable ids for a dialog background and for the garage map's centre and direction markers, its
 * large and small serial badges, and its collapsed and expanded icons.
 */
package res;

import com.zalrivik.price.R;

public class DrawableRes {
    public static final int dialogBackground = R.drawable.cec_dialog_background;
    public static final int CENTER_MARKER = R.drawable.garage_center_marker;
    public static final int DIRECTION_MARKER = R.drawable.garage_direction_marker;
    public static final int SERIAL_BADGE_LARGE = R.drawable.garage_serial_badge_large;
    public static final int SERIAL_BADGE_SMALL = R.drawable.garage_serial_badge_small;
    public static final int ICON_COLLAPSED = R.drawable.garage_icon_collapsed;
    public static final int ICON_EXPANDED = R.drawable.garage_icon_expanded;
}
