package res;

import com.zalrivik.price.R;

/** Colours of the uikit views. */
public final class ResColors {
    public static final int emptyTextColor = R.color.uikit_empty_text;
}
