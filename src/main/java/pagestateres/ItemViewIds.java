package pagestateres;

import com.zalrivik.price.R;

/** Views of the page-state views. */
public final class ItemViewIds {
    public static final int loadingImage = R.id.loadingImage;
}
