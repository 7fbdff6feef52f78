/*
 * Gathers R.color ids under short names, so order screens reference their colours through this one
 * class.
 */
package app.analytics2;

import com.zalrivik.price.R;

/**
 * Colour ids of the order screens.
 */
public final class ColorRes {
    public static final int ACTIVE = R.color.order_active;
    public static final int INACTIVE = R.color.order_inactive;
    public static final int colorAccent = R.color.order_accent;
    public static final int colorGray = R.color.order_gray;
    /**
     * colorHighlight and highlightColor hold the same id, so either name gives the same colour.
     */
    public static final int colorHighlight = R.color.order_highlight;
    public static final int colorLink = R.color.order_link;
    public static final int colorText = R.color.order_text;
    public static final int dialogBackground = R.color.order_dialog_background;
    public static final int highlightColor = R.color.order_highlight;
    public static final int textPrimary = R.color.order_text_primary;
    public static final int textSecondary = R.color.order_text_secondary;
    public static final int tipText = R.color.order_tip_text;
}
