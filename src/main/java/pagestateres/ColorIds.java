package pagestateres;

import com.zalrivik.price.R;

/** Colours of the page-state views. */
public final class ColorIds {
    public static final int emptyTextColor = R.color.uikit_empty_text;
}
