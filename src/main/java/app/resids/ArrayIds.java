package app.resids;

/** Resource ids read by name. */
public final class ArrayIds {
    public static final int TAB_TITLES = com.zalrivik.price.R.array.supplier_tab_titles;
    public static final int percentItemsArray = com.zalrivik.price.R.array.quote_percent_items;
    public static final int rateItemsArray = com.zalrivik.price.R.array.quote_rate_items;
    public static final int simpleItemsArray = com.zalrivik.price.R.array.quote_simple_items;
    public static final int twoDigitItemsArray = com.zalrivik.price.R.array.quote_two_digit_items;
    public static final int guideTitles = com.zalrivik.price.R.array.guideTitles;
    public static final int guideDescriptions = com.zalrivik.price.R.array.guideDescriptions;
}
