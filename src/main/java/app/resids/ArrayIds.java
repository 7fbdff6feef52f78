package app.resids;

/** Resource ids read by name. */
public final class ArrayIds {
    public static final int TAB_TITLES = com.zalrivik.price.R.array.supplier_tab_titles;
}
