package app.resources;

import com.zalrivik.price.R;

/** Styles used by name in the code. */
public final class StyleRes {
    public static final int bottomDialogAnimation = R.style.BottomDialogAnimation;
}
