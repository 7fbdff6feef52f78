/*
 * Gathers R.drawable ids for the order screens under short names, so callers refer to icons and
 * backgrounds through this class.
 */
package app.analytics2;

import com.zalrivik.price.R;

/**
 * Drawable ids of the order screens.
 */
public final class DrawableRes {
    /**
     * The disabled and enabled button backgrounds are separate drawables, chosen by whichever
     * field the caller reads.
     */
    public static final int DISABLED_BUTTON = R.drawable.order_button_disabled;
    public static final int ENABLED_BUTTON = R.drawable.order_button_enabled;
    public static final int cancelReasonIcon = R.drawable.order_ic_cancel_reason;
    public static final int drawableArrowDown = R.drawable.order_ic_arrow_down;
    public static final int drawableArrowUp = R.drawable.order_ic_arrow_up;
    /**
     * drawableCollapse shares its id with drawableArrowUp, and drawableExpand shares its id with
     * drawableArrowDown. Changing one of those drawables changes both names.
     */
    public static final int drawableCollapse = R.drawable.order_ic_arrow_up;
    public static final int drawableExpand = R.drawable.order_ic_arrow_down;
    public static final int drawableItemBackground = R.drawable.order_item_background;
    public static final int drawableWatermark = R.drawable.order_watermark;
    public static final int icCurrentLocation = R.drawable.order_ic_current_location;
    public static final int icDelivery = R.drawable.order_ic_delivery;
    public static final int icEmpty = R.drawable.order_ic_empty;
    public static final int icEndLocation = R.drawable.order_ic_end_location;
    public static final int icNowLocation = R.drawable.order_ic_now_location;
    public static final int icPickup = R.drawable.order_ic_pickup;
    public static final int icStartLocation = R.drawable.order_ic_start_location;
    public static final int rightArrow = R.drawable.order_ic_arrow_right;
    /**
     * Selected and unselected package backgrounds are two distinct drawables.
     */
    public static final int selectedBackground = R.drawable.order_package_selected;
    public static final int tipArrow = R.drawable.order_ic_tip_arrow;
    public static final int tipBackground = R.drawable.order_tip_background;
    public static final int unselectedBackground = R.drawable.order_package_unselected;
}
