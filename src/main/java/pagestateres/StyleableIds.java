/*
 * Holds the CassListEmptyView styleable array and the indexes of its drawable-padding, text-size
 * and text-colour attributes, which are used when reading the attributes from a TypedArray.
 */
package pagestateres;

import com.zalrivik.price.R;

/** Styleable of the list empty view. */
public final class StyleableIds {
    public static final int[] listEmptyView = R.styleable.CassListEmptyView;
    public static final int listEmptyViewDrawablePadding = R.styleable.CassListEmptyView_emptyDrawablePadding;
    public static final int listEmptyViewTextSize = R.styleable.CassListEmptyView_emptyTextSize;
    public static final int listEmptyViewTextColor = R.styleable.CassListEmptyView_emptyTextColor;
}
