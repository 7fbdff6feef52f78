package pagestateres;

import com.zalrivik.price.R;

/** Drawables of the page-state views. */
public final class DrawableIds {
    public static final int pageLoading = R.drawable.loading_spinner;
}
