package res;

import com.zalrivik.price.R;

/** Themes of the inquiry dialogs (expired inquiry, re-decode). */
public final class Styles {
    public static final int dialogTheme = R.style.InquiryDialogTheme;
}
