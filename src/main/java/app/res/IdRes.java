/*
 * View ids of the dialog's title, message, two dividers and three buttons, each copied from its
 * R.id entry.
 */
package app.res;

import com.zalrivik.price.R;

/** View ids used by name in the code. */
public final class IdRes {
    public static final int dialog_title = R.id.dialog_title;
    public static final int dialog_message = R.id.dialog_message;
    public static final int dialog_divider_single = R.id.dialog_divider_single;
    public static final int dialog_divider_double = R.id.dialog_divider_double;
    public static final int dialog_positive = R.id.dialog_positive;
    public static final int dialog_negative = R.id.dialog_negative;
    public static final int dialog_neutral = R.id.dialog_neutral;

    /**
     * The private constructor keeps the class a holder of constants with no instances.
     */
    private IdRes() {
    }
}
