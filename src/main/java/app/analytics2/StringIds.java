package app.analytics2;

import com.zalrivik.price.R;

/**
 * String and style ids used by this package's dialogs.
 */
public final class StringIds {
    public static final int dialog_title = R.string.order_dialog_title;
    public static final int dialog_button = R.string.order_dialog_button;
}
