package app.resids;

import com.zalrivik.price.R;

/** Layout ids used by name in the code. */
public final class LayoutRes {
    public static final int item_highlight_part_name = R.layout.item_highlight_part_name;
}
