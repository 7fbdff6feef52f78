package res;

import com.zalrivik.price.R;

/** Texts of the EPC image screen. */
public final class StringIds {
    public static final int empty_title = R.string.empty_title;
}
