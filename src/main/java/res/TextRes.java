package res;

import com.zalrivik.price.R;

/** string resources of the garage map screens. */
public final class TextRes {
    private TextRes() {
    }

    public static final int empty_title = R.string.garage_map_empty_title;
}
