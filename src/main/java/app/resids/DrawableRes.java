package app.resids;

import com.zalrivik.price.R;

/** Resource ids used by name in the code. */
public final class DrawableRes {
    public static final int search_view_bg_inquiry_choose_item_left = R.drawable.search_view_bg_inquiry_choose_item_left;
    public static final int search_view_bg_inquiry_choose_item_right = R.drawable.search_view_bg_inquiry_choose_item_right;
    public static final int firstColumnBackground = R.drawable.replacement_first_column_bg;
    public static final int otherColumnBackground = R.drawable.replacement_other_column_bg;
    public static final int selector_bought_checkbox = com.zalrivik.price.R.drawable.selector_bought_checkbox;
}
