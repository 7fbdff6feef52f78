package res;

import com.zalrivik.price.R;

/** Themes of the loading dialog. */
public final class ThemeIds {
    public static final int dialogTheme = R.style.LoadingDialogTheme;
    public static final int dialogStyle = R.style.LoadingDialogStyle;
}
