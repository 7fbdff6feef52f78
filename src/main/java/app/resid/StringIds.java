package app.resid;

import com.zalrivik.price.R;

/** Strings of the media screens. */
public final class StringIds {
    public static final int saveSuccess = R.string.cass_save_success;
    /** The dialog theme of the media dialogs. */
    public static final int dialogGift = R.style.CassBottomDialog;
}
