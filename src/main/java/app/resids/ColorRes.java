package app.resids;

import com.zalrivik.price.R;

/** Colour ids used by name in the code. */
public final class ColorRes {
    public static final int count_default = R.color.count_default;
    public static final int count_reached = R.color.count_reached;
    public static final int keywordHighlight = R.color.tab_selected;
    public static final int keyword_highlight = R.color.tab_selected;
    public static final int search_view_bean_oe_item_color1 = R.color.search_view_bean_oe_item_color1;
    public static final int search_view_bean_oe_item_color2 = R.color.search_view_bean_oe_item_color2;
    public static final int highlight = R.color.highlight;
    public static final int bought_text = com.zalrivik.price.R.color.bought_text;
}
