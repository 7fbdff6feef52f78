/*
 * Holds the layout ids of the default empty, error and search-empty page views as constants; the
 * private constructor keeps the class from being instantiated.
 */
package pagestate;

import com.zalrivik.price.R;

/** Layout ids of the page-state views. */
public final class ItemLayoutIds {
    public static final int layout_default_empty = R.layout.layout_default_empty;
    public static final int layout_default_error = R.layout.layout_default_error;
    public static final int layout_default_search_empty = R.layout.layout_default_search_empty;

    private ItemLayoutIds() {
    }
}
