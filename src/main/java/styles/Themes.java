package styles;

import com.zalrivik.price.R;

/** Dialog themes of the platform dialogs. */
public final class Themes {
    public static final int bottomDialog = R.style.BottomDialogTheme;
}
