/*
 * Re-exposes array resource ids from the generated R class under the names the code reads them by.
 * Each field holds one array id and adds no logic. Where two fields share an id, both resolve to
 * the same resource.
 */
package app.resids;

/** Resource ids read by name. */
public final class ArrayIds {
    public static final int TAB_TITLES = com.zalrivik.price.R.array.supplier_tab_titles;
    /**
     * percentArray below holds this same quote_percent_items id, so editing that array changes
     * what both names return.
     */
    public static final int percentItemsArray = com.zalrivik.price.R.array.quote_percent_items;
    public static final int rateItemsArray = com.zalrivik.price.R.array.quote_rate_items;
    public static final int simpleItemsArray = com.zalrivik.price.R.array.quote_simple_items;
    public static final int twoDigitItemsArray = com.zalrivik.price.R.array.quote_two_digit_items;
    public static final int guideTitles = com.zalrivik.price.R.array.guideTitles;
    public static final int guideDescriptions = com.zalrivik.price.R.array.guideDescriptions;
    public static final int percentArray = com.zalrivik.price.R.array.quote_percent_items;
    public static final int replacementSortNames = com.zalrivik.price.R.array.replacement_sort_names;
    public static final int replacementSortValues = com.zalrivik.price.R.array.replacement_sort_values;
    public static final int supplierSortNames = com.zalrivik.price.R.array.sort_titles;
    public static final int supplierSortValues = com.zalrivik.price.R.array.sort_keywords;
}
