package resids;

import com.zalrivik.price.R;

/** Layouts used by name in the code. */
public final class LayoutIds {
    public static final int item_parts = R.layout.item_parts;
}
