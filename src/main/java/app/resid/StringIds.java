package app.resid;

import com.zalrivik.price.R;

/** Strings of the media screens. */
public final class StringIds {
    public static final int saveSuccess = R.string.cass_save_success;
}
