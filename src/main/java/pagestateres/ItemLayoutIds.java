package pagestateres;

import com.zalrivik.price.R;

/** Layouts of the page-state views. */
public final class ItemLayoutIds {
    public static final int pageLoadingView = R.layout.page_loading_view;
}
