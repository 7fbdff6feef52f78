package bh;

import com.zalrivik.price.R;

/** Views of the loading dialog's picture item. */
public final class ItemViewIds {
    public static final int imageView = R.id.imageView;
    public static final int icon_view = R.id.icon_view;
    public static final int title_view = R.id.title_view;
}
