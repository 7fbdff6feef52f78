package app.uikit;

import com.zalrivik.price.R;

/** Dialog themes of the uikit. */
public final class ThemeRes {
    public static final int dialogTheme = R.style.BottomDialogTheme;
}
