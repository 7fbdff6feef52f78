/*
 * Colour ids that code refers to by name instead of through R.color. Several names are aliases of
 * the same colour resource, so changing one colour resource changes every name that points at it.
 */
package app.resources;

import com.zalrivik.price.R;

/** Colour ids used by name in the code. */
public final class ColorRes {
    public static final int dividerColor = R.color.wheel_divider;
    public static final int wheelTextNormal = R.color.wheel_text_normal;
    public static final int wheelTextSelected = R.color.wheel_text_selected;
    /**
     * textNormal and textSelected repeat the two wheel text colours, so they always match
     * wheelTextNormal and wheelTextSelected.
     */
    public static final int textNormal = R.color.wheel_text_normal;
    public static final int textSelected = R.color.wheel_text_selected;
    public static final int requiredMark = R.color.required_mark;
    public static final int circleStroke = R.color.circle_stroke;
    public static final int tabSelected = R.color.tab_selected;
    public static final int tabNormal = R.color.tab_normal;
    public static final int tabTextColor = R.color.tab_text_color;
    /**
     * highlightColor and titleSelected share the tabSelected colour, and titleNormal and
     * titleColor below share the wheelTextSelected colour.
     */
    public static final int highlightColor = R.color.tab_selected;
    public static final int titleSelected = R.color.tab_selected;
    public static final int titleNormal = R.color.wheel_text_selected;
    public static final int dotUnselected = R.color.photo_dot_unselected;
    public static final int titleColor = R.color.wheel_text_selected;
    public static final int highlightText = R.color.kit_highlight_text;
    public static final int cameraStatusBar = R.color.camera_status_bar;
}
