package res;

import com.zalrivik.price.R;

/** string resources of the garage map screens. */
public final class ResStrings {
    private ResStrings() {
    }

    public static final int emptyTitle = R.string.garage_map_empty_title;
}
