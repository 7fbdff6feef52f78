package styles;

import com.zalrivik.price.R;

/** Dialog themes of the platform dialogs. */
public final class ThemeRes {
    public static final int dialogTheme = R.style.CenterDialogTheme;
}
